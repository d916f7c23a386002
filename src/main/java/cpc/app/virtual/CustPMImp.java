package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * Staging row of a PM import.
 */
public class CustPMImp extends NonPersistentMbo {
	/**
	 * Rows live only in memory and are never persisted themselves.
	 */
	public CustPMImp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
