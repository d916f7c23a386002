/*
 * Set for main PSSR records. Its getMboInstance returns ZzPssr, so each row gets its update
 * stamping and report renumbering on save.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzPssrSet extends CustomMboSet {
	public ZzPssrSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzPssr(ms);
	}
}
