/*
 * A set whose records are all created as DmsDocinfo, so the creator stamping and delete logging
 * apply to every record it loads or adds.
 */
package cpc.dms.core;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class DmsDocinfoSet extends CustomMboSet {
	public DmsDocinfoSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new DmsDocinfo(ms);
	}
}
