/*
 * Template record that, on any modification, stamps UPDATEDATE with the current time and UPDATEBY
 * with the login id, replacing any UPDATEBY the caller set.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzPssrTemplate extends CustomMbo {

	public ZzPssrTemplate(MboSet ms) throws RemoteException {
		super(ms);
	}

	protected void save() throws MXException, RemoteException {
		if (isModified()) {
			setValue("UPDATEDATE", new Date());
			setValue("UPDATEBY", getUserInfo().getLoginID());
		}
		super.save();
	}
}
