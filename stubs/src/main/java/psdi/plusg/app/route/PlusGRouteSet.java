/*
 * Stand-in for the host's set of routes of its oil-and-gas add-on.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRouteSet extends MboSet {
	public PlusGRouteSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRoute(ms);
	}
}
