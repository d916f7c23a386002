/*
 * Stamps UPDATEDATE with the current time and UPDATEBY with the user's login ID when the record
 * has changes, just before the base save; an unchanged record keeps its old stamp.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzRegionMain extends CustomMbo {

	public ZzRegionMain(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	protected void save() throws MXException, RemoteException {
		
		if (isModified()) {
			setValue("UPDATEDATE",new Date());
			setValue("UPDATEBY", getUserInfo().getLoginID());
		}

		super.save();
	}
}
