package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.NonPersistentMboSet;

/**
 * Non-persistent staging set of the stops of one imported route (ZZ_ROUTE_STOP_IMP_TMP).
 */
public class CustRouteStopImpSet extends NonPersistentMboSet {
	/**
	 * The set is kept in memory only. Its stops are never written to the database by this set.
	 */
	public CustRouteStopImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
}
