/*
 * Stand-in for the host's set of route stops of its oil-and-gas add-on: a plain set.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRouteStopSet extends MboSet implements PlusGRouteStopSetRemote {
	public PlusGRouteStopSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
}
