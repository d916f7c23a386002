package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * Staging row of a work order asset swap.
 */
public class CustWOImp extends NonPersistentMbo {
	public CustWOImp(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Fills the staging row from one parsed sheet row; a column missing from the map stays null.
	 */
	public void setData(HashMap<String, String> data) throws RemoteException, MXException {
		// The _NEW columns give the replacement asset, its manufacturer and its model for the work
		// order.
		for (String attribute : new String[] { "WONUM", "ASSETNUM_NEW", "ASSETNUM_MANUFACTURER_NEW", "ASSETNUM_F_MFGMODEL_NEW" }) {
			setValue(attribute, data.get(attribute), 11L);
		}
	}
}
