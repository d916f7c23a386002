package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * Staging row of an asset status and inspection result imported against a work order.
 */
public class CustAssetInspResultImp extends NonPersistentMbo {
	public CustAssetInspResultImp(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Fills the staging row from one parsed sheet row; a column missing from the map stays null.
	 */
	public void setData(HashMap<String, String> data) throws RemoteException, MXException {
		for (String attribute : new String[] { "PROBLEMCODE", "CAUSECODE", "REMEDYCODE", "FAILMECHANISM", "ISO2", "ISO3", "ISO4", "ISO5",
				"F_INSPMETHOD", "F_DAMAGETYPE" }) {
			// Every listed attribute is set, including ones absent from the row. A new sheet
			// column must be added to this list.
			setValue(attribute, data.get(attribute), 11L);
		}
	}
}
