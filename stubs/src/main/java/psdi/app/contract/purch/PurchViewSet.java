/*
 * Stand-in for the host's set of purchase contracts.
 */
package psdi.app.contract.purch;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PurchViewSet extends MboSet implements PurchViewSetRemote {
	public PurchViewSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PurchView(ms);
	}
}
