/*
 * Stand-in for the host's user profile: the user's default insert site and its organisation, and
 * the applications that the user's security groups (GROUPUSER) are granted in APPLICATIONAUTH.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.server.MXServer;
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
		for (String[] row : MXServer.getMXServer().query("SELECT DISTINCT A.APP FROM APPLICATIONAUTH A"
				+ " JOIN GROUPUSER G ON G.GROUPNAME = A.GROUPNAME WHERE UPPER(G.USERID) = UPPER(?)", userInfo.getLoginID())) {
			apps.add(row[0]);
		}
		return apps;
	}
}
