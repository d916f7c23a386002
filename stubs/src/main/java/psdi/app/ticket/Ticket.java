/*
 * Stand-in for the host's ticket record, the base of service requests.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Ticket extends StatefulMbo {
	public Ticket(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
