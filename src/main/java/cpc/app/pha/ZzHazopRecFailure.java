/*
 * Record type that ZzHazopRecFailureSet creates for each row, adding nothing to CustomMbo.
 */
package cpc.app.pha;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

public class ZzHazopRecFailure extends CustomMbo {

	public ZzHazopRecFailure(MboSet ms) throws RemoteException {
		super(ms);
	}

}
