/*
 * Stand-in for the host's user profile: the user's default insert site and its organisation, and
 * the applications that the user's security groups (GROUPUSER) are granted in APPLICATIONAUTH.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ProfileRemote {
	private final UserInfo userInfo;

	public ProfileRemote(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getDefaultSite() {
		return userInfo.getInsertSite();
	}

	public String getDefaultOrg() {
		return userInfo.getInsertOrg();
	}

	public HashSet<String> getApps() throws MXException, RemoteException {
		HashSet<String> apps = new HashSet<>();
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection().prepareStatement("SELECT DISTINCT A.APP"
				+ " FROM APPLICATIONAUTH A JOIN GROUPUSER G ON G.GROUPNAME = A.GROUPNAME WHERE UPPER(G.USERID) = UPPER(?)")) {
			ps.setString(1, userInfo.getLoginID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					apps.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		return apps;
	}
}
