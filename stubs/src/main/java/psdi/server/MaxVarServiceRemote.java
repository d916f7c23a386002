/*
 * Stand-in for the host's remote view of its settings service (MAXVARS).
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote {
	String getString(String varName, String orgSite) throws MXException, RemoteException;

	int getInt(String varName, String orgSite) throws MXException, RemoteException;

	boolean getBoolean(String varName, String orgSite) throws MXException, RemoteException;
}
