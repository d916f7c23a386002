/*
 * Stand-in for the host's attribute value of one record. It stores the typed value, the value
 * read from the database and the field flags (read-only, required), converts what is set to the
 * attribute's type and runs the attribute's field classes: validate() then action(), as the
 * flags allow. A refusal from either restores the old value. Values set while the record is
 * being initialised (initValue) only take the value; values set in init() don't mark it changed.
 */
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboValue {
	/**
	 * Strings are read only in these fixed layouts, whatever the user's locale; the host reads
	 * dates by the user's locale. Each layout is tried only when the string has exactly its length
	 * and is parsed strictly, so a ten-character string is tried only against "yyyy-MM-dd".
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd'T'HH:mm:ss" };

	private final Mbo mbo;
	private final MboValueInfo info;
	Object value;
	Object dbValue;
	boolean modified;
	private long fieldFlags;
	final List<MboValueAdapter> fieldClasses = new ArrayList<>();

	MboValue(Mbo mbo, MboValueInfo info) {
		this.mbo = mbo;
		this.info = info;
	}

	public Mbo getMbo() {
		return mbo;
	}

	public String getName() {
		return info.getName();
	}

	public String getAttributeName() {
		return info.getName();
	}

	public String getColumnTitle() {
		return info.getTitle();
	}

	public MboValueInfo getMboValueInfo() {
		return info;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isReadOnly() {
		return (fieldFlags & MboConstants.READONLY) == MboConstants.READONLY;
	}

	public boolean isRequired() {
		return (fieldFlags & MboConstants.REQUIRED) != 0;
	}

	void setFlag(long flag, boolean state) {
		fieldFlags = state ? fieldFlags | flag : fieldFlags & ~flag;
	}

	public String getString() {
		return text(value, info.getMaxType());
	}

	public boolean getBoolean() {
		return asBoolean(value);
	}

	public int getInt() {
		return (int) asDouble(value);
	}

	public long getLong() {
		return value instanceof Number ? ((Number) value).longValue() : (long) asDouble(value);
	}

	public double getDouble() {
		return asDouble(value);
	}

	public Date getDate() {
		return value instanceof Date ? (Date) value : null;
	}

	/** Gives the attribute a new unique id. */
	public void generateUniqueID() throws MXException, RemoteException {
		setValue(MboSet.nextUniqueId(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}

	public void setValue(String v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(String v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValue(int v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(int v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValue(long v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(long v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValue(double v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(double v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValue(boolean v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(boolean v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValue(Date v) throws MXException, RemoteException {
		set(v, 0L);
	}

	public void setValue(Date v, long flags) throws MXException, RemoteException {
		set(v, flags);
	}

	public void setValueNull() throws MXException, RemoteException {
		set(null, 0L);
	}

	public void setValueNull(long flags) throws MXException, RemoteException {
		set(null, flags);
	}

	/** Adds a field class to the attribute, after those registered on it. */
	public void addMboValueListener(MboValueAdapter listener) {
		fieldClasses.add(listener);
	}

	/**
	 * The first list a field class of the attribute gives; else the rows of its value-list domain,
	 * in a set named after the domain's kind (ALNDOMAIN, SYNONYMDOMAIN).
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		for (MboValueAdapter fieldClass : fieldClasses) {
			MboSetRemote list = fieldClass.getList();
			if (list != null) {
				return list;
			}
		}
		if (info.getDomainId() != null) {
			for (String kind : new String[] { "ALNDOMAIN", "SYNONYMDOMAIN" }) {
				MboSet list = (MboSet) MXServer.getMXServer().getMboSet(kind, mbo.getUserInfo());
				list.setRelationship("domainid = " + MboSet.quote(info.getDomainId()));
				if (!list.isEmpty()) {
					return list;
				}
			}
		}
		return null;
	}

	/** Stores the value, then runs the field classes as the flags allow. */
	void set(Object raw, long flags) throws MXException, RemoteException {
		Object v = convert(raw);
		if (mbo.initializing) {
			value = v;
			return;
		}
		if ((flags & MboConstants.NOACCESSCHECK) == 0 && (isReadOnly() || mbo.isReadOnlyRecord())) {
			throw new MXApplicationException("system", "readonly", new Object[] { getColumnTitle() });
		}
		Object old = value;
		boolean oldModified = modified;
		value = v;
		if (!mbo.quiet) {
			modified = true;
			mbo.modified = true;
		}
		try {
			if ((flags & MboConstants.NOVALIDATION) == 0 && !((MboSet) mbo.getThisMboSet()).skipValidation) {
				for (MboValueAdapter fieldClass : new ArrayList<>(fieldClasses)) {
					fieldClass.validate();
				}
			}
			if ((flags & MboConstants.NOACTION) == 0) {
				for (MboValueAdapter fieldClass : new ArrayList<>(fieldClasses)) {
					fieldClass.action();
				}
			}
		} catch (MXException | RemoteException | RuntimeException e) {
			value = old;
			modified = oldModified;
			throw e;
		}
	}

	/** The value converted to this attribute's type; "" is null. */
	Object convert(Object raw) throws MXException {
		if (raw == null || (raw instanceof String && ((String) raw).isEmpty())) {
			return null;
		}
		String type = info.getMaxType();
		try {
			switch (type) {
			case "INTEGER":
				return (int) asDouble(raw);
			case "BIGINT":
				return raw instanceof Number ? ((Number) raw).longValue() : (long) asDouble(raw);
			case "DECIMAL":
				return raw instanceof BigDecimal ? raw : new BigDecimal(raw instanceof Number ? raw.toString() : number(raw));
			case "FLOAT":
				return asDouble(raw);
			case "DURATION":
				String[] hm = raw.toString().split(":");
				return hm.length == 2 ? Integer.parseInt(hm[0].trim()) + Integer.parseInt(hm[1].trim()) / 60d : asDouble(raw);
			case "YORN":
				return asBoolean(raw);
			case "BLOB":
				return raw;
			case "DATE":
			case "DATETIME":
				if (raw instanceof Date) {
					return new Date(((Date) raw).getTime());
				}
				return parseDate(raw.toString());
			default:
				return raw instanceof Date || raw instanceof Boolean ? text(raw, raw instanceof Date ? "DATETIME" : "YORN")
						: raw.toString();
			}
		} catch (NumberFormatException | ParseException e) {
			throw new MXApplicationException("system", "invaliddata", new Object[] { raw, getColumnTitle() });
		}
	}

	/**
	 * Commas are dropped and a point is always the decimal sign, so "1,250.5" gives 1250.5; the
	 * host reads numbers by the user's locale.
	 */
	private static String number(Object raw) {
		return raw.toString().replace(",", "").trim();
	}

	private static double asDouble(Object v) {
		if (v == null) {
			return 0;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		}
		String s = number(v);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	private static boolean asBoolean(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		if (v == null) {
			return false;
		}
		String s = v.toString().trim();
		if (s.equalsIgnoreCase("Y") || s.equals("1") || s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equalsIgnoreCase("N") || s.equals("0") || s.equalsIgnoreCase("false") || s.isEmpty()) {
			return false;
		}
		throw new NumberFormatException(s);
	}

	private static Date parseDate(String s) throws ParseException {
		for (String format : DATE_FORMATS) {
			SimpleDateFormat f = new SimpleDateFormat(format);
			f.setLenient(false);
			try {
				if (s.length() == format.replace("'", "").length()) {
					return f.parse(s);
				}
			} catch (ParseException e) {
				// try the next layout
			}
		}
		throw new ParseException(s, 0);
	}

	/**
	 * Dates always come out in one of these two fixed layouts, not formatted by the user's locale
	 * as the host does.
	 */
	static String text(Object v, String type) {
		if (v == null) {
			return "";
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? "Y" : "N";
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("DATE".equals(type) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) v);
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		return v.toString();
	}
}
