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
				// UPDATEDATE was set just above, so this branch is not reached unless that value
				// stays null.
				if (isNull("UPDATEDATE")) {
					setValue("UPDATEBY", getUserInfo().getLoginID());
				}
			}
		}
		super.save();

	}
}
