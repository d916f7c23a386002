/*
 * Stand-in for the host's user profile: the user's default site and organisation.
 */
package psdi.security;

import java.rmi.RemoteException;

public interface ProfileRemote {
	String getDefaultSite() throws RemoteException;

	String getDefaultOrg() throws RemoteException;
}
