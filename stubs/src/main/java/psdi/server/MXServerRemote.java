/*
 * Stand-in for the host's remote view of its server.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MXServerRemote {
	Object lookup(String name) throws MXException, RemoteException;
}
