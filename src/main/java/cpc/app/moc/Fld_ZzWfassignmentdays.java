/*
 * When the field is initialized, computes how many whole days have passed since the workflow
 * assignment's start date. For three statuses without that date it uses the status date instead.
 * Five closed or cancelled statuses, or a missing date, leave -1.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class Fld_ZzWfassignmentdays extends MboValueAdapter {
	public Fld_ZzWfassignmentdays(MboValue mbv) {
		super(mbv);
	}
	/**
	 * WFASSIGNMENT資料表有STARTDATE。
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		MboRemote  mbo = getMboValue().getMbo();
		// -1 is set first so every path that finds no date keeps it as the result.
		getMboValue().setValue(-1);
		String status = mbo.getString("status");
		if (!"CANCEL".equals(status) && !"CLOSE".equals(status) && !"COMP".equals(status) && !"COMP2".equals(status) && !"REVOKED".equals(status)) {
			Date now = new Date();
			Date expirationDate = mbo.getDate("WFASSIGNMENT.startdate");
			if (expirationDate==null&&("UPDATING".equals(status)||"DESIGN".equals(status)||"ENG".equals(status))) {
				expirationDate = mbo.getDate("statusdate");
			}
			if (expirationDate!=null) {
				// Integer division truncates, so 36 hours gives 1, and Math.abs counts a future
				// date as positive days.
				int diffDays = (int) ((now.getTime() - expirationDate.getTime())/(24*60*60*1000));
				getMboValue().setValue(Math.abs(diffDays));
			}
		}
	}
}
