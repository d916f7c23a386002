/*
 * Set class for F_ASSETSTATUS. The framework calls getMboInstance to make a CustF_AssetStatus for
 * each row.
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * Set for F_ASSETSTATUS; its records are CustF_AssetStatus.
 */
public class CustF_AssetStatusSet extends CustomMboSet {
	public CustF_AssetStatusSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Called once per row loaded or added.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_AssetStatus(ms);
	}
}
