/*
 * Set for the control forms that creates a ZzMocCtrForm for each row, so that class's add, init,
 * save and delete behaviour applies to every loaded record.
 */
package cpc.app.zz;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzMocCtrFormSet extends CustomMboSet {
	public ZzMocCtrFormSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzMocCtrForm(ms);
	}
}
