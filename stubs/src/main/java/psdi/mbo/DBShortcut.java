/*
 * Stand-in for the host's raw-SQL helper: runs statements on a connection lent for a
 * connection key, commits, rolls back and gives the connection back. A query's 'yyyy/MM/dd' date
 * literals, which the host's database reads and H2 does not, are given as 'yyyy-MM-dd'.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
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

	public void connect(ConnectionKey key) throws RemoteException {
		this.key = key;
		this.con = MXServer.getMXServer().getDBManager().getConnection(key);
	}

	public ResultSet executeQuery(String sql) throws MXException {
		try {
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
