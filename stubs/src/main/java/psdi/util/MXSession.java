/*
 * Stand-in for the host's client session: the session of the signed-in user that the host's pages
 * (start-centre portlets) run in. The host signs the user in; here the host's part names the user
 * with setUserName and connect(), and the session then gives that user's UserInfo.
 */
package psdi.util;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class MXSession {
	private static final MXSession session = new MXSession();

	private String userName;
	private UserInfo userInfo;

	public static MXSession getSession() {
		return session;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		this.userInfo = null;
	}

	/** Signs the named user in (the host checks the password; nothing is checked here). */
	public void connect() throws MXException, RemoteException {
		userInfo = MXServer.getMXServer().getUserInfo(userName);
	}

	public UserInfo getUserInfo() throws MXException {
		if (userInfo == null) {
			throw new MXApplicationException("access", "notconnected");
		}
		return userInfo;
	}
}
