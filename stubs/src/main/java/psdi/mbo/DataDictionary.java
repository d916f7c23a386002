/*
 * Stand-in for the host's data dictionary. It reads the registrations of dictionary.sql
 * (MAXOBJECT, MAXATTRIBUTE, MAXRELATIONSHIP, MAXTABLEDOMAIN) and the tables' JDBC metadata.
 * An object with no MAXOBJECT row is the plain set over its same-named table. Columns of the
 * YORN domain are yes/no attributes, of the DURATION domain hours, NOT NULL columns are required; the
 * primary key is the unique-id column.
 */
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DataDictionary {
	private final Connection con;
	private final Map<String, MboSetInfo> objects = new HashMap<>();
	private final Translate translator = new Translate();

	public DataDictionary(Connection con) {
		this.con = con;
	}

	public Translate getTranslator() {
		return translator;
	}

	public synchronized MboSetInfo getMboSetInfo(String objectName) throws SQLException {
		String name = objectName.toUpperCase();
		MboSetInfo info = objects.get(name);
		if (info == null) {
			info = load(name);
			objects.put(name, info);
		}
		return info;
	}

	private MboSetInfo load(String name) throws SQLException {
		String className = null;
		String entity = name;
		boolean persistent = true;
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT CLASSNAME, ENTITYNAME, PERSISTENT FROM MAXOBJECT WHERE OBJECTNAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					className = rs.getString(1);
					entity = rs.getString(2) == null ? name : rs.getString(2).toUpperCase();
					persistent = rs.getInt(3) == 1;
				}
			}
		}
		String uniqueId = null;
		if (persistent) {
			try (ResultSet rs = con.getMetaData().getPrimaryKeys(null, "PUBLIC", entity)) {
				if (rs.next()) {
					uniqueId = rs.getString("COLUMN_NAME");
				}
			}
		}
		MboSetInfo info = new MboSetInfo(name, persistent ? entity : null, className, persistent, uniqueId);
		if (persistent) {
			try (PreparedStatement ps = con.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, DOMAIN_NAME,"
					+ " CHARACTER_MAXIMUM_LENGTH, IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'"
					+ " AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
				ps.setString(1, entity);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						String col = rs.getString(1);
						String domain = rs.getString(3);
						String type = "YORN".equals(domain) || "DURATION".equals(domain) ? domain : maxType(rs.getString(2));
						MboValueInfo mvi = new MboValueInfo(col, type, true, (int) Math.min(rs.getLong(4), Integer.MAX_VALUE));
						mvi.required = "NO".equals(rs.getString(5));
						info.attributes.put(col, mvi);
					}
				}
			}
		}
		try (PreparedStatement ps = con.prepareStatement("SELECT ATTRIBUTENAME, CLASSNAME, DOMAINID, DEFAULTVALUE,"
				+ " PERSISTENT, MAXTYPE, LENGTH, AUTOKEYNAME, TITLE FROM MAXATTRIBUTE WHERE OBJECTNAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String attr = rs.getString(1).toUpperCase();
					MboValueInfo mvi = info.attributes.get(attr);
					if (mvi == null) {
						mvi = new MboValueInfo(attr, rs.getString(6) == null ? "ALN" : rs.getString(6).toUpperCase(),
								false, rs.getInt(7));
						info.attributes.put(attr, mvi);
					}
					mvi.setDictionaryRow(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(8), rs.getString(9));
				}
			}
		}
		return info;
	}

	private static String maxType(String sqlType) {
		switch (sqlType) {
		case "INTEGER":
		case "SMALLINT":
		case "TINYINT":
			return "INTEGER";
		case "BIGINT":
			return "BIGINT";
		case "NUMERIC":
		case "DECIMAL":
			return "DECIMAL";
		case "DOUBLE PRECISION":
		case "REAL":
		case "FLOAT":
			return "FLOAT";
		case "DATE":
			return "DATE";
		case "TIMESTAMP":
		case "TIMESTAMP WITH TIME ZONE":
			return "DATETIME";
		case "CHARACTER LARGE OBJECT":
			return "LONGALN";
		case "BINARY VARYING":
		case "BINARY LARGE OBJECT":
			return "BLOB";
		default:
			return "ALN";
		}
	}

	/** The relationship's child object and where clause, or null when none is registered. */
	public synchronized String[] getRelationship(String parent, String name) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT CHILD, WHERECLAUSE FROM MAXRELATIONSHIP WHERE PARENT = ? AND NAME = ?")) {
			ps.setString(1, parent.toUpperCase());
			ps.setString(2, name.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new String[] { rs.getString(1).toUpperCase(), rs.getString(2) } : null;
			}
		}
	}

	/** The table domain's object, validation where clause and list where clause, or null. */
	public synchronized String[] getTableDomain(String domainId) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("SELECT OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE"
				+ " FROM MAXTABLEDOMAIN WHERE DOMAINID = ?")) {
			ps.setString(1, domainId.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new String[] { rs.getString(1).toUpperCase(), rs.getString(2), rs.getString(3) }
						: null;
			}
		}
	}
}
