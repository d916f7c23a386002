/*
 * Stand-in for the host's preventive maintenance record: a record with a status.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PM extends StatefulMbo {
	public PM(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
