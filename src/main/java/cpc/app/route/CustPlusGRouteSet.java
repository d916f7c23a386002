/*
 * Route set whose records are created as CustPlusGRoute, so routes loaded through it get the
 * customized location copying.
 */
package cpc.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.route.PlusGRouteSet;
import psdi.util.MXException;

public class CustPlusGRouteSet extends PlusGRouteSet {

	public CustPlusGRouteSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}

	/**
	 * Factory for each record this set creates.
	 */
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException {
		//Create and return the MBO.
		return new CustPlusGRoute( ms );
	}
}
