/*
 * Stand-in for the host's server interface that every set class is constructed with.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public interface MboServerInterface {
	MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;

	MaxVarServiceRemote getMaxVar() throws RemoteException;
}
