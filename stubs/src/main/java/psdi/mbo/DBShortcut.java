/*
 * Stand-in for the host's raw-SQL helper: runs statements on a connection lent for a
 * connection key, commits, rolls back and gives the connection back.
 * Queries are translated where H2 can't run the T-SQL that the given SQL uses:
 * - [db].[dbo].[table]: the host's own database (setting mxe.db.name, default maxdb71) reads as the
 *   table; another database as a linked table to the JDBC URL of setting mxe.db.link.<db>;
 * - DATEADD(unit, DATEDIFF(unit, 0, x) + n, 0), the start of the unit n units from x's, reads as
 *   DATEADD(unit, n, DATE_TRUNC(unit, x));
 * - a bracketed name reads as a plain one (SQL Server compares names without case);
 * - 'yyyy/MM/dd' date literals, which the host's database reads and H2 does not, as 'yyyy-MM-dd'.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DBShortcut {
	private ConnectionKey key;
	private Connection con;

	/** Holds one connection: one held under another key is given back first. */
	public void connect(ConnectionKey key) throws RemoteException {
		if (this.key != null && this.key != key) {
			close();
		}
		this.key = key;
		this.con = MXServer.getMXServer().getDBManager().getConnection(key);
	}

	public ResultSet executeQuery(String sql) throws MXException {
		try {
			return con.createStatement().executeQuery(translate(sql));
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() + " [" + sql + "]" }, e);
		}
	}

	private String translate(String sql) throws SQLException {
		Matcher m = Pattern.compile("\\[([^\\]]+)\\]\\.\\[dbo\\]\\.\\[([^\\]]+)\\]").matcher(sql);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String table = m.group(2);
			if (!m.group(1).equalsIgnoreCase(System.getProperty("mxe.db.name", "maxdb71"))) {
				String url = System.getProperty("mxe.db.link." + m.group(1));
				if (url == null) {
					throw new SQLException("no link to the database " + m.group(1));
				}
				table = m.group(1) + "_" + table;
				try (Statement st = con.createStatement()) {
					st.execute("CREATE LINKED TABLE IF NOT EXISTS \"" + table + "\"('', " + MboSet.quote(url) + ", 'sa', '', "
							+ MboSet.quote(m.group(2)) + ") READONLY");
				}
				table = "\"" + table + "\"";
			}
			m.appendReplacement(out, Matcher.quoteReplacement(table));
		}
		m.appendTail(out);
		return out.toString()
				.replaceAll("(?i)DATEADD\\(\\s*(\\w+)\\s*,\\s*DATEDIFF\\(\\s*\\1\\s*,\\s*0\\s*,\\s*([^,()]*\\(\\))\\s*\\)\\s*([+-]\\s*\\d+)\\s*,\\s*0\\s*\\)",
						"DATEADD($1, $3, DATE_TRUNC($1, $2))")
				.replaceAll("\\[([\\p{L}_][\\p{L}\\p{N}_]*)\\]", "$1")
				.replaceAll("'(\\d{4})/(\\d{2})/(\\d{2})'", "'$1-$2-$3'");
	}

	public void execute(String sql) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	public void execute(SqlFormat sql) throws MXException, RemoteException, SQLException {
		execute(sql.format());
	}

	public void commit() throws SQLException {
		con.commit();
	}

	public void rollBack() throws SQLException {
		con.rollback();
	}

	public void close() {
		if (key != null) {
			try {
				MXServer.getMXServer().getDBManager().freeConnection(key);
			} catch (RemoteException e) {
				// the server is gone; nothing to give back
			}
			key = null;
			con = null;
		}
	}
}
