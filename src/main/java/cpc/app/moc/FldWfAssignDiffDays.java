/*
 * Sets this field on a workflow-assignment record, at initialization, to the number of whole days
 * elapsed since its startdate.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWfAssignDiffDays extends MboValueAdapter {

	public FldWfAssignDiffDays(MboValue mbv) {
		super(mbv);

	}

	public void initValue() throws MXException,RemoteException{
		MboRemote wfasgn = this.getMboValue().getMbo();

		Date f_date = wfasgn.getDate("startdate");
		Date now = new Date();
		// Milliseconds are divided by 86,400,000 and truncated toward zero, so 36 hours gives 1. A
		// startdate in the future gives zero or a negative count.
		int daysDiff = (int) ( (now.getTime() - f_date.getTime()) / (1000 * 60 * 60 * 24));
		this.getMboValue().setValue(daysDiff);

	}
}
