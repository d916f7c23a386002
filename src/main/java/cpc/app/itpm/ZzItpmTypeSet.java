/*
 * Record set whose getMboInstance makes each loaded or added row a ZzItpmType; in all other
 * respects it behaves as CustomMboSet.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzItpmTypeSet extends CustomMboSet {
	public ZzItpmTypeSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzItpmType(ms);
	}
}
