package cpc.app.pssr;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzPssrReviewRecord extends CustomMbo {

	public ZzPssrReviewRecord(MboSet ms) throws RemoteException {
		super(ms);
	}

	protected void save() throws MXException, RemoteException {
		// New records are skipped; only changed existing records get UPDATEDATE.
		if (!this.isNew()) {
			if (isModified()) {
				setValue("UPDATEDATE", new Date());
				// UPDATEBY is stamped with the login unless the caller set a person in this edit.
				if (!isModified("UPDATEBY") || isNull("UPDATEBY")) {
					setValue("UPDATEBY", getUserInfo().getLoginID());
				}
			}
		}
		super.save();

	}
}
