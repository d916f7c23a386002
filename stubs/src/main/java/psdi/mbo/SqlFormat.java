/*
 * Stand-in for the host's where-clause builder: ":1".. ":n" take the values set for them as SQL
 * literals, and ":attribute" takes the given record's value. resolveContent() fills ":attribute"
 * (or ":relationship.attribute") of a plain text, such as a mail subject, with the record's values.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class SqlFormat {
	private final Mbo mbo;
	private final String sql;
	private final Map<Integer, String> params = new HashMap<>();
	private static final Pattern ATTRIBUTE = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z_][A-Za-z0-9_]*)*)");
	private boolean ignoreUnresolved;

	public SqlFormat(String sql) {
		this.mbo = null;
		this.sql = sql;
	}

	public SqlFormat(UserInfo userInfo, String sql) {
		this(sql);
	}

	public SqlFormat(MboRemote mbo, String sql) {
		this.mbo = (Mbo) mbo;
		this.sql = sql;
	}

	/**
	 * The object and attribute names are ignored here, so every value goes in as MboSet.literal of
	 * its text, unlike the host, which formats it by the attribute's data type.
	 */
	public void setObject(int index, String objectName, String attribute, String value) {
		params.put(index, MboSet.literal(value));
	}

	public void setObject(int index, String maxType, String value) {
		setObject(index, null, null, value);
	}

	public void setDate(int index, Date value) {
		params.put(index, MboSet.literal(value));
	}

	public void setBoolean(int index, boolean value) {
		params.put(index, MboSet.literal(value));
	}

	public void setLong(int index, long value) {
		params.put(index, Long.toString(value));
	}

	public String format() throws MXException, RemoteException {
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && c == ':' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < sql.length() && Character.isDigit(sql.charAt(j))) {
					j++;
				}
				String value = params.get(Integer.parseInt(sql.substring(i + 1, j)));
				if (value != null) {
					out.append(value);
					i = j - 1;
					continue;
				}
			}
			out.append(c);
		}
		return mbo == null ? out.toString() : MboSet.bind(mbo, out.toString());
	}

	public void setIgnoreUnresolved(boolean ignoreUnresolved) {
		this.ignoreUnresolved = ignoreUnresolved;
	}

	/** The text with each ":attribute" replaced by the record's value; unresolved ones stay when ignored. */
	public String resolveContent() throws MXException, RemoteException {
		StringBuilder out = new StringBuilder();
		Matcher m = ATTRIBUTE.matcher(sql == null ? "" : sql);
		while (m.find()) {
			String value;
			try {
				value = mbo.getString(m.group(1));
			} catch (MXException e) {
				if (!ignoreUnresolved) {
					throw e;
				}
				value = m.group();
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
