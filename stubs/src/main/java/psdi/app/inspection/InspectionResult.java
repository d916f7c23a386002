/*
 * Stand-in for the host's inspection result record.
 */
package psdi.app.inspection;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class InspectionResult extends Mbo {
	public InspectionResult(MboSet ms) throws RemoteException {
		super(ms);
	}
}
