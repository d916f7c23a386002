/*
 * Inspection result set whose only change is to create CustInspectionResult records, so they can
 * generate their field results.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;

import psdi.app.inspection.InspectionResultSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustInspectionResultSet extends InspectionResultSet {

	public CustInspectionResultSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustInspectionResult(ms);
	}

}
