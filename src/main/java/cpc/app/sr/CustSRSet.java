/*
 * Service request set that creates CustSR records and, on deletion, removes a request's related
 * F_WORK_REQUEST records before the request itself.
 */
package cpc.app.sr;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.app.ticket.SRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustSRSet extends SRSet implements CustSRSetRemote{
	public CustSRSet(MboServerInterface ms) throws MXException,RemoteException{
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new CustSR(ms);
	}
	/**
	 * An empty related set skips deleteAll; otherwise the work requests are marked deleted first
	 * and the inherited delete of the request follows.
	 */
	protected void deleteMbo(Connection con, Mbo mbo)throws MXException, RemoteException, SQLException{
		MboSetRemote workRequestSet = mbo.getMboSet("F_WORK_REQUEST");
		if(!workRequestSet.isEmpty()){
			workRequestSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
	}
}
