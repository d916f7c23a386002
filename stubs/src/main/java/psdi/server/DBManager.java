/*
 * Stand-in for the host's connection manager: lends a connection (autocommit off) to the
 * database of the host's server for a connection key, and closes it when it is given back.
 */
package psdi.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;

import psdi.security.ConnectionKey;

public class DBManager {
	private final MXServer server;
	private final Map<ConnectionKey, Connection> lent = new IdentityHashMap<>();

	DBManager(MXServer server) {
		this.server = server;
	}

	public synchronized Connection getConnection(ConnectionKey key) {
		Connection con = lent.get(key);
		if (con == null) {
			con = server.newConnection();
			lent.put(key, con);
		}
		return con;
	}

	public synchronized void freeConnection(ConnectionKey key) {
		Connection con = lent.remove(key);
		if (con != null) {
			try {
				con.rollback();
				con.close();
			} catch (SQLException e) {
				// a connection that is already gone needs nothing more
			}
		}
	}
}
