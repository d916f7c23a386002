/*
 * Stand-in for the host's raw-SQL helper: runs statements on a connection lent for a
 * connection key, commits, rolls back and gives the connection back. Two translations: a query's
 * 'yyyy/MM/dd' date literals, which the host's database reads and H2 does not, are given as
 * 'yyyy-MM-dd'; a query on the drawing database's tables, named [圖件SQL].[dbo].[table], runs
 * without that prefix on the database at the system property cpc.drawing.db.url.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DBShortcut {
	private ConnectionKey key;
	private Connection con;
	private static final String DRAWING_DB = "[圖件SQL].[dbo].";
	private Connection drawing;

	public void connect(ConnectionKey key) throws RemoteException {
		this.key = key;
		this.con = MXServer.getMXServer().getDBManager().getConnection(key);
	}

	public ResultSet executeQuery(String sql) throws MXException {
		try {
			if (sql.contains(DRAWING_DB)) {
				String url = System.getProperty("cpc.drawing.db.url");
				if (url == null) {
					throw new SQLException("cpc.drawing.db.url is not set");
				}
				if (drawing == null) {
					drawing = DriverManager.getConnection(url, System.getProperty("cpc.drawing.db.user", "sa"),
							System.getProperty("cpc.drawing.db.password", ""));
				}
				return drawing.createStatement().executeQuery(sql.replace(DRAWING_DB, ""));
			}
			return con.createStatement().executeQuery(sql.replaceAll("'(\\d{4})/(\\d{2})/(\\d{2})'", "'$1-$2-$3'"));
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() + " [" + sql + "]" }, e);
		}
	}

	public void execute(String sql) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	public void commit() throws SQLException {
		con.commit();
	}

	public void rollBack() throws SQLException {
		con.rollback();
	}

	public void close() {
		if (drawing != null) {
			try {
				drawing.close();
			} catch (SQLException e) {
				// already gone
			}
			drawing = null;
		}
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
