/*
 * Stand-in for the host's base of customer-defined sets: a plain set of CustomMbo records.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustomMboSet extends MboSet implements CustomMboSetRemote {
	public CustomMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustomMbo(ms);
	}
}
