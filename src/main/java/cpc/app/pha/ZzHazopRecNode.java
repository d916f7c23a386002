/*
 * Record type that ZzHazopRecNodeSet creates for each row, adding nothing to CustomMbo.
 */
package cpc.app.pha;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

public class ZzHazopRecNode extends CustomMbo {

	public ZzHazopRecNode(MboSet ms) throws RemoteException {
		super(ms);
	}

}
