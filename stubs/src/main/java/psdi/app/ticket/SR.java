/*
 * Stand-in for the host's service request record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SR extends Ticket implements SRRemote {
	public SR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
