/*
 * Stand-in for the host's business object: one record of a set. It holds the record's values,
 * follows named relationships (and dotted paths through them) to related sets that are saved
 * with it, reads the long descriptions of its columns (COLUMN_LONGDESCRIPTION), runs field
 * classes when a value is set, and has the hooks the host calls: add() after the defaults, init()
 * after loading, save() before writing, delete(). While an attribute's initValue runs, the records
 * it loads don't run that attribute's initValue again (the host computes such values when they are
 * read, so they never recurse).
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Mbo implements MboRemote, MboConstants {
	private final MboSet thisSet;
	private static final String LONGDESCRIPTION = "_LONGDESCRIPTION";
	private final Map<String, MboValue> values = new LinkedHashMap<>();
	private final Map<String, MboValue> longDescriptions = new HashMap<>();
	private final Map<String, MboSet> relatedSets = new HashMap<>();
	final List<MboSet> allRelatedSets = new ArrayList<>();
	boolean newMbo;
	boolean deleted;
	boolean modified;
	boolean initializing;
	boolean quiet;
	private boolean selected;
	private long flags;

	public Mbo(MboSet ms) throws RemoteException {
		this.thisSet = ms;
		for (MboValueInfo info : ms.getMboSetInfo().getAttributes()) {
			values.put(info.getName(), new MboValue(this, info));
		}
	}

	/** Creates the field classes registered on the attributes (MAXATTRIBUTE.CLASSNAME, DOMAINID). */
	void createFieldClasses() throws MXException {
		for (MboValue mv : values.values()) {
			MboValueInfo info = mv.getMboValueInfo();
			try {
				if (info.getClassName() != null) {
					for (String name : info.getClassName().split(",")) {
						mv.fieldClasses.add((MboValueAdapter) Class.forName(name.trim())
								.getConstructor(MboValue.class).newInstance(mv));
					}
				} else if (info.getDomainId() != null
						&& MXServer.getMXServer().getMaximoDD().getTableDomain(info.getDomainId()) != null) {
					mv.fieldClasses.add(new MAXTableDomain(mv));
				}
			} catch (ReflectiveOperationException | SQLException | RemoteException e) {
				throw new MXApplicationException("system", "fieldclass", new Object[] { info.getClassName() }, e);
			}
		}
	}

	// ---- hooks ----

	public void init() throws MXException {
	}

	/** Called when a relationship set of this record is created. */
	public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException {
	}

	public void add() throws MXException, RemoteException {
	}

	protected void save() throws MXException, RemoteException {
	}

	public void delete() throws MXException, RemoteException {
		delete(0L);
	}

	/**
	 * Only the set's READONLY flag is checked before the record is marked deleted; the host's
	 * delete first calls the record's canDelete, which this stub does not have, so a subclass's
	 * canDelete check never runs here.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		if ((accessModifier & NOACCESSCHECK) == 0 && thisSet.isFlagSet(READONLY)) {
			throw new MXApplicationException("system", "readonly", new Object[] { getName() });
		}
		deleted = true;
	}

	// ---- identity ----

	public String getName() {
		return thisSet.getMboSetInfo().getObjectName();
	}

	public boolean isBasedOn(String objectName) {
		MboSetInfo info = thisSet.getMboSetInfo();
		return objectName.equalsIgnoreCase(info.getObjectName()) || objectName.equalsIgnoreCase(info.getEntityName());
	}

	public MboSetInfo getMboSetInfo() {
		return thisSet.getMboSetInfo();
	}

	public String getUniqueIDName() {
		return thisSet.getMboSetInfo().getUniqueIDName();
	}

	public long getUniqueIDValue() throws MXException, RemoteException {
		return getLong(getUniqueIDName());
	}

	public MXLogger getMboLogger() {
		return MXLoggerFactory.getLogger("host.mbo." + getName());
	}

	public MboSetRemote getThisMboSet() {
		return thisSet;
	}

	public MboRemote getOwner() {
		return thisSet.getOwner();
	}

	public UserInfo getUserInfo() {
		return thisSet.getUserInfo();
	}

	public String getUserName() {
		return getUserInfo().getLoginID();
	}

	public String getInsertSite() {
		return getUserInfo().getInsertSite();
	}

	public String getInsertOrg() {
		return getUserInfo().getInsertOrg();
	}

	/** The record's site and organisation, null where it has none. */
	public String[] getSiteOrg() throws MXException, RemoteException {
		return new String[] { hasAttribute("SITEID") ? getString("SITEID") : null,
				hasAttribute("ORGID") ? getString("ORGID") : null };
	}

	/** The record's organisation or site that the setting is kept for; "" for a system setting. */
	public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException {
		String type = MaxVarService.getVarType(varName);
		String[] siteOrg = getSiteOrg();
		String value = "ORG".equals(type) ? siteOrg[1] : "SITE".equals(type) ? siteOrg[0] : "";
		return value == null ? "" : value;
	}

	public MboServerInterface getMboServer() throws RemoteException {
		return MXServer.getMXServer();
	}

	public boolean isNew() {
		return newMbo;
	}

	public boolean toBeAdded() {
		return newMbo && !deleted;
	}

	public boolean toBeDeleted() {
		return deleted;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isModified(String attribute) throws MXException {
		return getMboValue(attribute).isModified();
	}

	public boolean isSelected() {
		return selected;
	}

	public void select() {
		selected = true;
	}

	public void setFlag(long flag, boolean state) {
		flags = state ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag) {
		return (flags & flag) == flag;
	}

	boolean isReadOnlyRecord() {
		return isFlagSet(READONLY) || thisSet.isFlagSet(READONLY);
	}

	// ---- values ----

	/** The value of the attribute; a dotted name follows relationships to their first record. */
	public MboValue getMboValue(String attribute) throws MXException {
		MboValue mv;
		try {
			mv = find(attribute);
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remote", e);
		}
		if (mv == null) {
			throw new MXApplicationException("system", "norelatedrecord", new Object[] { attribute });
		}
		return mv;
	}

	/** The first record at the end of a relationship path, or null. */
	private Mbo follow(String path) throws MXException, RemoteException {
		return (Mbo) getMboSet(path).getMbo(0);
	}

	/** The attribute's value, or null when a dotted path has no record. */
	private MboValue find(String attribute) throws MXException, RemoteException {
		int dot = attribute.lastIndexOf('.');
		if (dot > 0) {
			Mbo target = follow(attribute.substring(0, dot));
			return target == null ? null : target.find(attribute.substring(dot + 1));
		}
		MboValue mv = values.get(attribute.toUpperCase());
		if (mv == null && attribute.toUpperCase().endsWith(LONGDESCRIPTION)) {
			mv = longDescription(attribute.toUpperCase());
		}
		if (mv == null) {
			throw new MXApplicationException("system", "noattribute", new Object[] { getName(), attribute });
		}
		return mv;
	}

	/** The long description of a column (COLUMN_LONGDESCRIPTION): this record's LONGDESCRIPTION row, read once. */
	private MboValue longDescription(String attribute) throws MXException, RemoteException {
		MboValue mv = longDescriptions.get(attribute);
		if (mv != null || getUniqueIDName() == null) {
			return mv;
		}
		mv = new MboValue(this, new MboValueInfo(attribute, "LONGALN", false, 0));
		longDescriptions.put(attribute, mv);
		if (newMbo) {
			return mv;
		}
		mv.value = MXServer.getMXServer().queryValue("SELECT LDTEXT FROM LONGDESCRIPTION WHERE LDOWNERTABLE = ?"
				+ " AND LDOWNERCOL = ? AND LDKEY = ?", getName(),
				attribute.substring(0, attribute.length() - LONGDESCRIPTION.length()), uniqueIdValue());
		return mv;
	}

	boolean hasAttribute(String attribute) {
		return values.containsKey(attribute.toUpperCase());
	}

	Object getValue(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? null : mv.value;
	}

	public String getString(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? "" : mv.getString();
	}

	public boolean getBoolean(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv != null && mv.getBoolean();
	}

	public int getInt(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? 0 : mv.getInt();
	}

	public long getLong(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? 0 : mv.getLong();
	}

	public double getDouble(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? 0 : mv.getDouble();
	}

	public float getFloat(String attribute) throws MXException, RemoteException {
		return (float) getDouble(attribute);
	}

	public byte[] getBytes(String attribute) throws MXException, RemoteException {
		Object v = getValue(attribute);
		return v instanceof byte[] ? (byte[]) v : null;
	}

	public Date getDate(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null ? null : mv.getDate();
	}

	public boolean isNull(String attribute) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		return mv == null || mv.isNull();
	}

	public MboValueData getMboValueData(String attribute) throws MXException {
		return new MboValueData(getMboValue(attribute));
	}

	/** One snapshot a name; null for a name that is no attribute of the record. */
	public MboValueData[] getMboValueData(String[] attributes) {
		MboValueData[] data = new MboValueData[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			MboValue mv = values.get(attributes[i].toUpperCase());
			data[i] = mv == null ? null : new MboValueData(mv);
		}
		return data;
	}

	public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException {
		return new MboValueInfoStatic(getMboValue(attribute).getMboValueInfo());
	}

	/** Marks the record changed (or not), so that the set's save writes it (or passes it by). */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public Object getDatabaseValue(String attribute) throws MXException {
		return getMboValue(attribute).dbValue;
	}

	public void setValue(String attribute, String value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, boolean value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, int value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, long value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, double value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, Date value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException {
		set(attribute, value, accessModifier);
	}

	public void setValue(String attribute, byte[] value) throws MXException, RemoteException {
		set(attribute, value, 0L);
	}

	public void setValueNull(String attribute) throws MXException, RemoteException {
		set(attribute, null, 0L);
	}

	public void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException {
		set(attribute, null, accessModifier);
	}

	/** Stores the value; a dotted path whose relationship has no record sets nothing. */
	private void set(String attribute, Object value, long accessModifier) throws MXException, RemoteException {
		MboValue mv = find(attribute);
		if (mv != null) {
			mv.set(value, accessModifier);
		}
	}

	public void setFieldFlag(String attribute, long flag, boolean state) {
		MboValue mv = values.get(attribute.toUpperCase());
		if (mv == null) {
			throw new IllegalArgumentException(getName() + " has no attribute " + attribute);
		}
		mv.setFlag(flag, state);
	}

	public void setFieldFlag(String[] attributes, long flag, boolean state) {
		for (String attribute : attributes) {
			setFieldFlag(attribute, flag, state);
		}
	}

	public void copyValue(MboRemote source, String[] sourceAttributes, String[] targetAttributes, long accessModifier)
			throws MXException, RemoteException {
		for (int i = 0; i < sourceAttributes.length; i++) {
			Object v = source instanceof Mbo ? ((Mbo) source).getValue(sourceAttributes[i])
					: source.getString(sourceAttributes[i]);
			getMboValue(targetAttributes[i]).set(v, accessModifier);
		}
	}

	/** A new record in this set with this record's values, less its unique id and the values that take defaults. */
	public MboRemote duplicate() throws MXException, RemoteException {
		Mbo copy = (Mbo) thisSet.add();
		for (MboValue mv : values.values()) {
			MboValueInfo info = mv.getMboValueInfo();
			if (info.isPersistent() && !info.getName().equals(getUniqueIDName()) && mv.value != null
					&& info.getDefaultValue() == null) {
				copy.getMboValue(info.getName()).set(mv.value, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
		return copy;
	}

	/** The lookup list of the attribute, as its field class gives it. */
	public MboSetRemote getList(String attribute) throws MXException, RemoteException {
		return getMboValue(attribute).getList();
	}

	// ---- related sets ----

	/**
	 * The set of the named relationship (or dotted path of relationships), owned by this record.
	 * The same set is given while its bound where clause stays the same, or while it holds changes.
	 */
	public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
		String key = name.toUpperCase();
		int dot = key.indexOf('.');
		if (dot > 0) {
			Mbo first = follow(key.substring(0, dot));
			if (first != null) {
				return first.getMboSet(key.substring(dot + 1));
			}
			String[] rel = relationship(key.substring(0, dot));
			return emptySetOf(rel[0], key.substring(dot + 1));
		}
		String[] rel = relationship(key);
		return related(key, rel[0], rel[1]);
	}

	public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException {
		return getMboSet(name, objectName, "");
	}

	/** A set of the object with the given where, kept under the name while the where stays the same. */
	public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException {
		return related(name.toUpperCase(), objectName.toUpperCase(), where);
	}

	private String[] relationship(String name) throws MXException {
		return relationshipOf(getName(), name);
	}

	private MboSet related(String key, String objectName, String where) throws MXException, RemoteException {
		String bound = where == null ? "" : MboSet.bind(this, where);
		MboSet set = relatedSets.get(key);
		if (set != null && (set.getMboSetInfo().getObjectName().equalsIgnoreCase(objectName)
				&& set.relationshipWhere.equals(bound) || set.toBeSaved())) {
			return set;
		}
		set = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo());
		set.setOwner(this);
		set.setRelationName(key);
		set.setRelationship(bound);
		set.setRelationshipDefaults(where);
		set.setApp(thisSet.getApp());
		relatedSets.put(key, set);
		allRelatedSets.add(set);
		initRelationship(key, set);
		return set;
	}

	/** An empty set at the end of a path whose intermediate record is missing. */
	private MboSet emptySetOf(String objectName, String path) throws MXException, RemoteException {
		String object = objectName;
		for (String step : path.split("\\.")) {
			object = relationshipOf(object, step)[0];
		}
		MboSet set = (MboSet) MXServer.getMXServer().getMboSet(object, getUserInfo());
		set.setOwner(this);
		set.setRelationship("1=0");
		return set;
	}

	private static String[] relationshipOf(String parent, String name) throws MXException {
		try {
			String[] rel = MXServer.getMXServer().getMaximoDD().getRelationship(parent, name);
			if (rel == null) {
				throw new MXApplicationException("system", "norelationship", new Object[] { name, parent });
			}
			return rel;
		} catch (SQLException | RemoteException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	// ---- the host's part: defaults, loading and writing ----

	/** Unique id, site and organisation from the owner or the user, then MAXATTRIBUTE defaults. */
	void applyDefaults(MboRemote owner) throws MXException, RemoteException {
		initializing = true;
		try {
			String uid = getUniqueIDName();
			if (uid != null) {
				values.get(uid).value = MboSet.nextUniqueId();
			}
			for (String attr : new String[] { "SITEID", "ORGID" }) {
				MboValue mv = values.get(attr);
				if (mv != null) {
					String v = owner instanceof Mbo && ((Mbo) owner).hasAttribute(attr) ? owner.getString(attr) : "";
					if (v.isEmpty()) {
						v = "SITEID".equals(attr) ? getInsertSite() : getInsertOrg();
					}
					mv.value = mv.convert(v);
				}
			}
			for (MboValue mv : values.values()) {
				String def = mv.getMboValueInfo().getDefaultValue();
				if (def == null) {
					continue;
				}
				Object v;
				if ("&AUTOKEY&".equalsIgnoreCase(def)) {
					String[] siteOrg = getSiteOrg();
					v = MboSet.autokey(mv.getMboValueInfo().getAutokeyName(), siteOrg[0], siteOrg[1]);
				} else if ("&SYSDATE&".equalsIgnoreCase(def)) {
					v = MXServer.getMXServer().getDate();
				} else if ("&USERNAME&".equalsIgnoreCase(def)) {
					v = getUserName();
				} else {
					v = def;
				}
				mv.value = mv.convert(v);
			}
		} finally {
			initializing = false;
		}
	}

	void load(ResultSet rs) throws SQLException, MXException {
		for (MboValue mv : values.values()) {
			if (mv.getMboValueInfo().isPersistent()) {
				Object v = rs.getObject(mv.getName());
				if (v instanceof java.sql.Clob) {
					java.sql.Clob clob = (java.sql.Clob) v;
					v = clob.getSubString(1, (int) clob.length());
				}
				mv.value = mv.convert(v);
				mv.dbValue = mv.value;
			}
		}
	}

	/** The attributes whose initValue is running; a record they load runs none of them again. */
	private static final ThreadLocal<java.util.Set<String>> INITIALISING = ThreadLocal.withInitial(java.util.HashSet::new);

	/** Runs the field classes' initValue without marking the record changed. */
	void initValues() throws MXException, RemoteException {
		initializing = true;
		try {
			for (MboValue mv : values.values()) {
				String key = getName() + "." + mv.getName();
				if (mv.fieldClasses.isEmpty() || !INITIALISING.get().add(key)) {
					continue;
				}
				try {
					for (MboValueAdapter fieldClass : mv.fieldClasses) {
						fieldClass.initValue();
					}
				} finally {
					INITIALISING.get().remove(key);
				}
			}
		} finally {
			initializing = false;
		}
	}

	/** The save hook, the required check and the insert or update, in the set's transaction. */
	void write(Transaction t) throws MXException, RemoteException, SQLException {
		if (deleted) {
			if (!newMbo && t.deleted.add(this)) {
				thisSet.deleteMbo(t.con, this);
				t.onCommit.add(() -> thisSet.removeMbo(this));
			}
		} else if ((newMbo || modified) && thisSet.getMboSetInfo().isPersistent()) {
			save();
			for (MboValue mv : values.values()) {
				if (mv.isRequired() && mv.isNull()) {
					throw new MXApplicationException("system", "null", new Object[] { mv.getColumnTitle() });
				}
			}
			if (newMbo) {
				insert(t.con);
			} else {
				update(t.con);
			}
			markSaved(t);
		}
		for (MboSet set : new ArrayList<>(allRelatedSets)) {
			set.saveMbos();
		}
	}

	private void insert(Connection con) throws SQLException {
		List<MboValue> cols = new ArrayList<>();
		for (MboValue mv : values.values()) {
			if (mv.getMboValueInfo().isPersistent() && mv.value != null) {
				cols.add(mv);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(thisSet.getMboSetInfo().getEntityName()).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(cols.get(i).getName());
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		execute(con, sql.toString(), cols, null);
	}

	private void update(Connection con) throws SQLException, MXException {
		List<MboValue> cols = new ArrayList<>();
		for (MboValue mv : values.values()) {
			if (mv.getMboValueInfo().isPersistent() && mv.modified) {
				cols.add(mv);
			}
		}
		if (cols.isEmpty()) {
			return;
		}
		String uid = uniqueIdForWrite();
		StringBuilder sql = new StringBuilder("UPDATE ").append(thisSet.getMboSetInfo().getEntityName()).append(" SET ");
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(cols.get(i).getName()).append(" = ?");
		}
		sql.append(" WHERE ").append(uid).append(" = ?");
		execute(con, sql.toString(), cols, values.get(uid).value);
	}

	String uniqueIdForWrite() throws MXException {
		String uid = getUniqueIDName();
		if (uid == null) {
			throw new MXApplicationException("system", "nouniqueid", new Object[] { getName() });
		}
		return uid;
	}

	Object uniqueIdValue() {
		return values.get(getUniqueIDName()).value;
	}

	private static void execute(Connection con, String sql, List<MboValue> cols, Object key) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			int i = 1;
			for (MboValue mv : cols) {
				ps.setObject(i++, MboSet.toJdbc(mv.value));
			}
			if (key != null) {
				ps.setObject(i, key);
			}
			ps.executeUpdate();
		}
	}

	/** After the write the record reads as saved; a rollback restores what it was. */
	private void markSaved(Transaction t) {
		final boolean wasNew = newMbo;
		final boolean wasModified = modified;
		final Map<MboValue, Object[]> before = new HashMap<>();
		for (MboValue mv : values.values()) {
			before.put(mv, new Object[] { mv.dbValue, mv.modified });
			mv.dbValue = mv.value;
			mv.modified = false;
		}
		newMbo = false;
		modified = false;
		t.onRollback.add(() -> {
			newMbo = wasNew;
			modified = wasModified;
			for (Map.Entry<MboValue, Object[]> e : before.entrySet()) {
				e.getKey().dbValue = e.getValue()[0];
				e.getKey().modified = (Boolean) e.getValue()[1];
			}
		});
	}
}
