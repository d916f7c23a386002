package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * Staging row of an asset import; its specs and sub-unit, MI and spare-part tree are in the
 * F_ASSETSPEC_IMP_TMP and F_AMSUBUNIT_IMP_TMP sets.
 */
public class CustAssetImp extends NonPersistentMbo {
	/**
	 * Rows live only in memory and are never written to the database themselves.
	 */
	public CustAssetImp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
