/*
 * Stand-in for the host's sign-in service: gives the user of a MAXUSER login without a password
 * check (the host signs users in; nothing is signed in here).
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class SecurityService {
	public UserInfo authenticateUser(String loginId, boolean allowSystemUser) throws MXException, RemoteException {
		return MXServer.getMXServer().getUserInfo(loginId);
	}
}
