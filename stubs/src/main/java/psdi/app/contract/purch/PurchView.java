/*
 * Stand-in for the host's purchase contract record.
 */
package psdi.app.contract.purch;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PurchView extends Mbo implements PurchViewRemote {
	public PurchView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
