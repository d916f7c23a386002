package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * Staging row of a service actual imported against a work order.
 */
public class CustServRecTransImp extends NonPersistentMbo {
	public CustServRecTransImp(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Fills the staging row from one parsed sheet row; a column missing from the map stays null.
	 */
	public void setData(HashMap<String, String> data) throws RemoteException, MXException {
		for (String attribute : new String[] { "F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "QUANTITY", "F_UN" }) {
			// The contract and both sequence columns are set as text, exactly as read.
			setValue(attribute, data.get(attribute), 11L);
		}
	}
}
