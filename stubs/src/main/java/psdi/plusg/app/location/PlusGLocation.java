/*
 * Stand-in for the host's location record of its oil-and-gas add-on: a plain record.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocation extends Mbo {
	public PlusGLocation(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
