package cpc.app.f_workrequest;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * Set for F_WORK_REQUEST; its records are CustF_WorkRequest.
 */
public class CustF_WorkRequestSet extends CustomMboSet {
	public CustF_WorkRequestSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_WorkRequest(ms);
	}
}
