package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * Staging row of a location import; its specs are in the F_LOC_SPEC_IMP_TMP set.
 */
public class CustLocImp extends NonPersistentMbo {
	/**
	 * Rows live only in memory and are never persisted themselves.
	 */
	public CustLocImp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
