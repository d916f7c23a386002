package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.util.MXException;

/**
 * Remote interface for the asset status of a work order.
 */
public interface CustF_AssetStatusRemote extends CustomMboRemote {
	/**
	 * Declared here so callers holding only the remote interface can call it.
	 */
	public void copyAssetMI(MboSetRemote ammiSet) throws MXException, RemoteException;

	public int addUpperLocation() throws MXException, RemoteException;
}
