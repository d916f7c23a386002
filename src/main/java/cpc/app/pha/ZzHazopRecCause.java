/*
 * Record type that ZzHazopRecCauseSet creates for each row, adding nothing to CustomMbo.
 */
package cpc.app.pha;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

public class ZzHazopRecCause extends CustomMbo {

	public ZzHazopRecCause(MboSet ms) throws RemoteException {
		super(ms);
	}

}
