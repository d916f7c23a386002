/*
 * Stand-in for the host's listener of an attribute value: what a field class does for it.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboValueListener {
	void initValue() throws MXException, RemoteException;

	void validate() throws MXException, RemoteException;

	void action() throws MXException, RemoteException;

	MboSetRemote getList() throws MXException, RemoteException;
}
