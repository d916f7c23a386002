/*
 * Stand-in for the host's remote view of a set of PORTLETDISPLAY records.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

public interface PortletDisplaySetRemote extends MboSetRemote {
	void setSkipValidation(boolean skip) throws RemoteException;
}
