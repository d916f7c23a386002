/*
 * Stand-in for the host's route record of its oil-and-gas add-on: a plain record.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRoute extends Mbo {
	public PlusGRoute(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
