/*
 * Stand-in for the host's set of business objects over one table or view. Records are fetched
 * lazily with the relationship's where clause and the set's own where; records added before the
 * first fetch come first and the where clause is not run until a record is read; a record added
 * to a relationship set takes the keys of the relationship's where clause. save() writes
 * every new, changed or deleted record, and the sets related to them, in one transaction.
 */
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboSet implements MboSetRemote, MboConstants {
	private MboSetInfo info;
	private UserInfo userInfo;
	private MboRemote owner;
	String relationshipWhere = "";
	private String where = "";
	private String orderBy;
	private final Map<String, String> qbe = new LinkedHashMap<>();
	private boolean qbeExactMatch;
	private String app;
	private String relationName;
	private final List<Mbo> mbos = new ArrayList<>();
	private boolean fetched;
	private int current = -1;
	private long flags;
	boolean skipValidation;
	private Transaction transaction;
	private final List<MXException> warnings = new ArrayList<>();
	private final Map<String, String> relationshipDefaults = new LinkedHashMap<>();
	private static final Pattern RELATIONSHIP_DEFAULT = Pattern
			.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(:[A-Za-z_][A-Za-z0-9_]*|'(?:[^']|'')*'|-?\\d+)");

	/**
	 * The server argument is ignored in this stub, unlike the host's set, which keeps it and
	 * returns it from getMboServer().
	 */
	public MboSet(MboServerInterface ms) throws RemoteException {
	}

	/** The host's part: gives a new set its object and user. */
	public void setSetInfo(MboSetInfo info, UserInfo userInfo) {
		this.info = info;
		this.userInfo = userInfo;
	}

	public MboSetInfo getMboSetInfo() {
		return info;
	}

	/** Creates the record class of this set; set classes override it. */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new Mbo(ms);
	}

	public String getName() {
		return info.getObjectName();
	}

	public boolean isBasedOn(String objectName) {
		return objectName.equalsIgnoreCase(info.getObjectName()) || objectName.equalsIgnoreCase(info.getEntityName());
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public ProfileRemote getProfile() {
		return new ProfileRemote(userInfo);
	}

	/** The host logs fetches of many rows unless this is set; nothing is logged here. */
	public void setLogLargFetchResultDisabled(boolean disabled) {
	}

	public MboRemote getOwner() {
		return owner;
	}

	public void setOwner(MboRemote owner) {
		this.owner = owner;
	}

	/** The name of the relationship the set was opened through; null for a set of its own. */
	public String getRelationName() {
		return relationName;
	}

	void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	void setRelationship(String boundWhere) {
		this.relationshipWhere = boundWhere;
	}

	/**
	 * Each "column = :attribute" or "column = literal" of a relationship's where clause (joined by
	 * and only) is a default of the records added to the set: the owner's value or the literal.
	 */
	void setRelationshipDefaults(String where) {
		relationshipDefaults.clear();
		if (where == null || where.toLowerCase().matches("(?s).*\\bor\\b.*")) {
			return;
		}
		for (String term : where.split("(?i)\\s+and\\s+")) {
			Matcher m = RELATIONSHIP_DEFAULT.matcher(term.trim());
			if (m.matches()) {
				relationshipDefaults.put(m.group(1).toUpperCase(), m.group(2));
			}
		}
	}

	private void applyRelationshipDefaults(Mbo mbo) throws MXException, RemoteException {
		for (Map.Entry<String, String> d : relationshipDefaults.entrySet()) {
			if (!mbo.hasAttribute(d.getKey()) || !mbo.isNull(d.getKey())) {
				continue;
			}
			String source = d.getValue();
			Object value;
			if (source.startsWith(":")) {
				value = owner instanceof Mbo ? ((Mbo) owner).getValue(source.substring(1)) : null;
			} else if (source.startsWith("'")) {
				value = source.substring(1, source.length() - 1).replace("''", "'");
			} else {
				value = source;
			}
			MboValue mv = mbo.getMboValue(d.getKey());
			mv.value = mv.convert(value);
		}
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getParentApp() throws RemoteException {
		return owner == null ? null : owner.getThisMboSet().getApp();
	}

	public void setFlag(long flag, boolean state) {
		flags = state ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag) {
		return (flags & flag) == flag;
	}

	/** While set, values set on the set's records skip the field classes' validate(). */
	protected void skipValidation(boolean skip) {
		skipValidation = skip;
	}

	public void addWarning(MXException e) {
		warnings.add(e);
	}

	public MXException[] getWarnings() {
		return warnings.toArray(new MXException[0]);
	}

	// ---- reading ----

	public void setWhere(String where) {
		this.where = where == null ? "" : where;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	// ---- query by example: each attribute's value is a condition of the fetch ----

	public void resetQbe() {
		qbe.clear();
	}

	public void setQbeExactMatch(boolean exact) {
		qbeExactMatch = exact;
	}

	/** The attribute must hold the value ("~NULL~": no value); text matches in part unless exact match is set. */
	public void setQbe(String attribute, String value) {
		qbe.put(attribute.toUpperCase(), value);
	}

	private String qbeWhere() {
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, String> e : qbe.entrySet()) {
			MboValueInfo mvi = info.getMboValueInfo(e.getKey());
			boolean text = mvi == null || mvi.getMaxType().equals("ALN");
			sql.append(sql.length() == 0 ? "" : " AND ").append(e.getKey());
			if ("~NULL~".equals(e.getValue())) {
				sql.append(" IS NULL");
			} else if (qbeExactMatch || !text) {
				sql.append(" = ").append(quote(e.getValue()));
			} else {
				sql.append(" LIKE ").append(quote("%" + e.getValue() + "%"));
			}
		}
		return sql.toString();
	}

	public void reset() throws MXException, RemoteException {
		mbos.clear();
		fetched = false;
		current = -1;
	}

	/** A set related to a record keeps its changes, which are saved with the record. */
	public void close() throws MXException, RemoteException {
		if (owner == null || !toBeSaved()) {
			reset();
		}
	}

	/** Drops the loaded and added records, deleting nothing; the set stays empty until reset. */
	public void clear() {
		mbos.clear();
		fetched = true;
		current = -1;
	}

	public void cleanup() throws MXException, RemoteException {
		close();
	}

	private String selectSql() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getEntityName());
		String sep = " WHERE ";
		for (String part : new String[] { relationshipWhere, where, qbeWhere() }) {
			if (part != null && !part.trim().isEmpty()) {
				sql.append(sep).append('(').append(part).append(')');
				sep = " AND ";
			}
		}
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	private void fetch() throws MXException, RemoteException {
		if (fetched) {
			return;
		}
		fetched = true;
		if (!info.isPersistent()) {
			return;
		}
		String sql = selectSql();
		List<Mbo> loaded = new ArrayList<>();
		try (Statement st = MXServer.getMXServer().getReadConnection().createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				Mbo mbo = getMboInstance(this);
				mbo.load(rs);
				loaded.add(mbo);
			}
		} catch (SQLException e) {
			fetched = false;
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() + " [" + sql + "]" }, e);
		}
		mbos.addAll(loaded);
		for (Mbo mbo : loaded) {
			mbo.createFieldClasses();
			mbo.initValues();
			mbo.quiet = true;
			try {
				mbo.init();
			} finally {
				mbo.quiet = false;
			}
		}
	}

	public MboRemote getMbo(int index) throws MXException, RemoteException {
		if (index >= mbos.size()) {
			fetch();
		}
		return index >= 0 && index < mbos.size() ? mbos.get(index) : null;
	}

	public MboRemote getMbo() {
		return current >= 0 && current < mbos.size() ? mbos.get(current) : null;
	}

	public MboRemote moveFirst() throws MXException, RemoteException {
		return moveTo(0);
	}

	public MboRemote moveNext() throws MXException, RemoteException {
		return moveTo(current + 1);
	}

	private MboRemote moveTo(int index) throws MXException, RemoteException {
		MboRemote mbo = getMbo(index);
		current = mbo == null ? mbos.size() : index;
		return mbo;
	}

	public int count() throws MXException, RemoteException {
		fetch();
		return mbos.size();
	}

	public int getSize() {
		return mbos.size();
	}

	public boolean isEmpty() throws MXException, RemoteException {
		return count() == 0;
	}

	public boolean notExist() throws MXException, RemoteException {
		return isEmpty();
	}

	public String getOrderBy() {
		return orderBy;
	}

	public MboValueInfoStatic getMboValueInfoStatic(String attribute) {
		return new MboValueInfoStatic(info.getMboValueInfo(attribute));
	}

	/** The latest date the attribute holds in the set, or null. */
	public Date latestDate(String attribute) throws MXException, RemoteException {
		Date latest = null;
		for (int i = 0; getMbo(i) != null; i++) {
			Date d = getMbo(i).getDate(attribute);
			if (d != null && (latest == null || d.after(latest))) {
				latest = d;
			}
		}
		return latest;
	}

	/** The values of the attributes for the records from start, at most count of them. */
	public MboValueData[][] getMboValueData(int start, int count, String[] attributes) throws MXException, RemoteException {
		List<MboValueData[]> rows = new ArrayList<>();
		for (int i = start; i < start + count && getMbo(i) != null; i++) {
			MboValueData[] row = new MboValueData[attributes.length];
			for (int a = 0; a < attributes.length; a++) {
				row[a] = ((Mbo) getMbo(i)).getMboValueData(attributes[a]);
			}
			rows.add(row);
		}
		return rows.toArray(new MboValueData[0][]);
	}

	public Vector<MboRemote> getSelection() throws MXException, RemoteException {
		fetch();
		Vector<MboRemote> selection = new Vector<>();
		for (Mbo mbo : mbos) {
			if (mbo.isSelected()) {
				selection.add(mbo);
			}
		}
		return selection;
	}

	public MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException {
		return currentOrBlank().getMboValueData(attributes);
	}

	public MboSetRemote getList(String attribute) throws MXException, RemoteException {
		return currentOrBlank().getList(attribute);
	}

	/** The current record; with none, a record of the set that is not added to it, for its metadata. */
	private Mbo currentOrBlank() throws MXException, RemoteException {
		Mbo mbo = (Mbo) getMbo();
		if (mbo == null) {
			mbo = getMboInstance(this);
			mbo.createFieldClasses();
		}
		return mbo;
	}

	public String getString(String attribute) throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		return mbo == null ? "" : mbo.getString(attribute);
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		if (mbo == null) {
			throw new MXApplicationException("system", "nocurrentrecord", new Object[] { getName() });
		}
		mbo.setValue(attribute, value, accessModifier);
	}

	// ---- adding and deleting ----

	public MboRemote add() throws MXException, RemoteException {
		return add(0L);
	}

	public MboRemote add(long accessModifier) throws MXException, RemoteException {
		return addAt(0, accessModifier);
	}

	public MboRemote addAtEnd() throws MXException, RemoteException {
		return addAtEnd(0L);
	}

	public MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException {
		fetch();
		return addAt(mbos.size(), accessModifier);
	}

	/** Creates the record, applies its defaults, then runs its add() hook. */
	private MboRemote addAt(int index, long accessModifier) throws MXException, RemoteException {
		if ((accessModifier & NOACCESSCHECK) == 0 && isFlagSet(READONLY)) {
			throw new MXApplicationException("system", "readonly", new Object[] { getName() });
		}
		Mbo mbo = getMboInstance(this);
		mbo.newMbo = true;
		mbo.createFieldClasses();
		mbo.applyDefaults(owner);
		applyRelationshipDefaults(mbo);
		addMbo(mbo, index);
		current = index;
		try {
			mbo.initValues();
			mbo.add();
		} catch (MXException | RemoteException | RuntimeException e) {
			mbos.remove(mbo);
			throw e;
		}
		return mbo;
	}

	/** Puts a new record into the set; set classes override it to note additions. */
	protected void addMbo(Mbo mbo, int index) {
		mbos.add(index, mbo);
	}

	/** Whether a record of the set, or of a set related to one, is new, changed or marked for deletion. */
	public boolean toBeSaved() {
		for (Mbo mbo : mbos) {
			if (mbo.newMbo || mbo.modified || mbo.deleted) {
				return true;
			}
			for (MboSet set : mbo.allRelatedSets) {
				if (set.toBeSaved()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The record of the set with the unique id, or null. */
	public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException {
		fetch();
		for (Mbo mbo : mbos) {
			if (mbo.getUniqueIDValue() == id) {
				return mbo;
			}
		}
		return null;
	}

	public void deleteAll() throws MXException, RemoteException {
		deleteAll(0L);
	}

	public void deleteAll(long accessModifier) throws MXException, RemoteException {
		fetch();
		for (Mbo mbo : new ArrayList<>(mbos)) {
			mbo.delete(accessModifier);
		}
	}

	/** Removes the record from the set; a new one is simply dropped, a saved one is deleted on save. */
	public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException {
		mbo.delete();
		if (mbo.isNew()) {
			removeMbo((Mbo) mbo);
		}
	}

	/** Adds a record for each selected record of the source (each record when none is selected) with the values copied. */
	public void copy(MboSetRemote source, String[] sourceAttributes, String[] targetAttributes) throws MXException, RemoteException {
		List<MboRemote> rows = source.getSelection();
		if (rows.isEmpty()) {
			for (int i = 0; source.getMbo(i) != null; i++) {
				rows.add(source.getMbo(i));
			}
		}
		for (MboRemote row : rows) {
			add().copyValue(row, sourceAttributes, targetAttributes, NOACCESSCHECK);
		}
	}

	/** Takes the current record out of the set. */
	public void remove() throws MXException, RemoteException {
		if (getMbo() != null) {
			removeMbo((Mbo) getMbo());
		}
	}

	void removeMbo(Mbo mbo) {
		int i = mbos.indexOf(mbo);
		if (i >= 0) {
			mbos.remove(i);
			if (current >= i) {
				current--;
			}
		}
	}

	/** Deletes the record's row; set classes override it to delete children first. */
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		try (PreparedStatement ps = con.prepareStatement(
				"DELETE FROM " + info.getEntityName() + " WHERE " + mbo.uniqueIdForWrite() + " = ?")) {
			ps.setObject(1, mbo.uniqueIdValue());
			ps.executeUpdate();
		}
	}

	// ---- saving ----

	private Transaction activeTransaction() throws RemoteException {
		if (transaction != null) {
			return transaction;
		}
		return owner == null ? null : ((MboSet) owner.getThisMboSet()).activeTransaction();
	}

	public void save() throws MXException, RemoteException {
		save(0L);
	}

	/** Saves in the owner's transaction when there is one, else in a transaction of its own. */
	public void save(long accessModifier) throws MXException, RemoteException {
		if (activeTransaction() != null) {
			saveMbos();
			return;
		}
		Transaction t = new Transaction(MXServer.getMXServer().newConnection());
		transaction = t;
		try {
			saveMbos();
			t.con.commit();
			for (Runnable r : t.onCommit) {
				r.run();
			}
		} catch (SQLException e) {
			rollback(t);
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		} catch (MXException | RemoteException | RuntimeException e) {
			rollback(t);
			throw e;
		} finally {
			transaction = null;
			try {
				t.con.close();
			} catch (SQLException ignored) {
				// nothing more to do with it
			}
		}
	}

	private static void rollback(Transaction t) {
		try {
			t.con.rollback();
		} catch (SQLException ignored) {
			// the connection is closed after this
		}
		for (Runnable r : t.onRollback) {
			r.run();
		}
	}

	/** Writes each loaded record of the set in the active transaction. */
	public void saveMbos() throws MXException, RemoteException {
		Transaction t = activeTransaction();
		if (t == null) {
			save();
			return;
		}
		try {
			for (Mbo mbo : new ArrayList<>(mbos)) {
				mbo.write(t);
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	// ---- the host's part: SQL helpers ----

	static Object toJdbc(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		}
		if (v instanceof Date) {
			return new Timestamp(((Date) v).getTime());
		}
		return v;
	}

	static long nextUniqueId() throws MXException, RemoteException {
		return Long.parseLong(MXServer.getMXServer().queryValue("SELECT NEXT VALUE FOR MAXSEQ"));
	}

	/** The next value of an AUTOKEY row (site row first, then organisation, then the plain one), prefix first. */
	static String autokey(String name, String siteId, String orgId) throws MXException, RemoteException {
		try (Connection con = MXServer.getMXServer().newConnection();
				PreparedStatement ps = con.prepareStatement("SELECT AUTOKEYID, PREFIX, SEED FROM AUTOKEY"
						+ " WHERE AUTOKEYNAME = ? AND (SITEID = ? OR SITEID IS NULL) AND (ORGID = ? OR ORGID IS NULL)"
						+ " ORDER BY CASE WHEN SITEID IS NULL THEN 1 ELSE 0 END, CASE WHEN ORGID IS NULL THEN 1 ELSE 0 END"
						+ " FOR UPDATE")) {
			ps.setString(1, name);
			ps.setString(2, siteId);
			ps.setString(3, orgId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new MXApplicationException("system", "noautokey", new Object[] { name });
				}
				long seed = rs.getLong(3);
				try (PreparedStatement up = con.prepareStatement("UPDATE AUTOKEY SET SEED = SEED + 1 WHERE AUTOKEYID = ?")) {
					up.setLong(1, rs.getLong(1));
					up.executeUpdate();
				}
				con.commit();
				return (rs.getString(2) == null ? "" : rs.getString(2)) + seed;
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The where clause with each :attribute (or :path.attribute) of the record as a quoted literal. */
	static String bind(Mbo mbo, String where) throws MXException, RemoteException {
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < where.length()) {
			char c = where.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && c == ':' && i + 1 < where.length()
					&& (Character.isLetter(where.charAt(i + 1)) || where.charAt(i + 1) == '_' || where.charAt(i + 1) == '&')) {
				int j = i + 1;
				while (j < where.length() && (Character.isLetterOrDigit(where.charAt(j)) || "_.&".indexOf(where.charAt(j)) >= 0)) {
					j++;
				}
				String name = where.substring(i + 1, j);
				String literal = literal(mbo, name);
				if (literal != null) {
					out.append(literal);
					i = j;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static String literal(Mbo mbo, String name) throws MXException, RemoteException {
		if (name.equalsIgnoreCase("yes")) {
			return "1";
		}
		if (name.equalsIgnoreCase("no")) {
			return "0";
		}
		if (name.equalsIgnoreCase("&USERNAME&")) {
			return quote(mbo.getUserName());
		}
		if (name.indexOf('.') < 0 && !mbo.hasAttribute(name)) {
			return null;
		}
		return literal(mbo.getValue(name));
	}

	/** The value as an SQL literal: null, 1 or 0 for yes or no, else quoted text (dates with milliseconds). */
	static String literal(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? "1" : "0";
		}
		if (v instanceof Date) {
			return quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) v));
		}
		return quote(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString());
	}

	static String quote(String s) {
		return "'" + s.replace("'", "''") + "'";
	}
}
