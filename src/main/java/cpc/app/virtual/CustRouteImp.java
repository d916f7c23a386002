package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * Staging row of a route import; its stops are in the ZZ_ROUTE_STOP_IMP_TMP set.
 */
public class CustRouteImp extends NonPersistentMbo {
	/**
	 * Rows live only in memory and are never persisted themselves.
	 */
	public CustRouteImp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
