/*
 * Record type that ZzHazopRecImpactSet creates for each row, adding nothing to CustomMbo.
 */
package cpc.app.pha;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

public class ZzHazopRecImpact extends CustomMbo {

	public ZzHazopRecImpact(MboSet ms) throws RemoteException {
		super(ms);
	}

}
