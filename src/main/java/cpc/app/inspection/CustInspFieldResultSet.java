/*
 * Inspection field result set whose only change is to create CustInspFieldResult records, so their
 * save-time entry stamping applies.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;

import psdi.app.inspection.InspFieldResultSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustInspFieldResultSet extends InspFieldResultSet{
	public CustInspFieldResultSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustInspFieldResult(ms);
	}

}
