/*
 * Set class for F_INSPREPORT. getMboInstance makes a CustF_InspReport for each row.
 */
package cpc.app.f_inspreport;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set for F_INSPREPORT; its records are CustF_InspReport.
 */
public class CustF_InspReportSet extends MboSet {
	public CustF_InspReportSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Called by the framework for each row.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_InspReport(ms);
	}
}
