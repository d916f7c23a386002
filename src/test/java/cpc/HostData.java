package cpc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/**
 * Test rows written straight into the host's database, as the host's data would already hold them.
 */
public class HostData {

	public static void sql(String... statements) throws Exception {
		Connection con = MXServer.getMXServer().newConnection();
		try (Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} finally {
			con.close();
		}
	}

	/** The registered set of the object, as an application named app would open it, with the where. */
	public static MboSetRemote set(String object, String app, String where) throws Exception {
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
		set.setApp(app);
		set.setWhere(where);
		return set;
	}

	public static int count(String table, String where) throws Exception {
		try (Statement st = MXServer.getMXServer().getReadConnection().createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
