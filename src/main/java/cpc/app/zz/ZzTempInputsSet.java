/*
 * Set for the non-persistent input objects that creates a ZzTempInputs for each row, so each row
 * can bind its attributes to runtime lookup lists.
 */
package cpc.app.zz;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.NonPersistentCustomMboSet;
import psdi.util.MXException;

public class ZzTempInputsSet extends NonPersistentCustomMboSet {

	public ZzTempInputsSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzTempInputs(ms);
	}

}
