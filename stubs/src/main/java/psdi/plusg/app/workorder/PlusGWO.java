/*
 * Stand-in for the host's work order of its oil-and-gas add-on.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWO extends WO implements PlusGWORemote {
	public PlusGWO(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
