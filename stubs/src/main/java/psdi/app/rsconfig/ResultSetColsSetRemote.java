/*
 * Stand-in for the host's remote view of the result-set columns an application offers.
 */
package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ResultSetColsSetRemote extends MboSetRemote {
	MboSetRemote getAttributesForApp(String app) throws MXException, RemoteException;
}
