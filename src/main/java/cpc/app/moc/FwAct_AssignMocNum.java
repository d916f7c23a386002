/*
 * Workflow action that gives a form a number of the form year-sequence when F_MOCNUM is null or
 * empty. The year is the Taiwan calendar year, the Gregorian year minus 1911, and the sequence is
 * the highest existing one for that year plus one.
 */
package cpc.app.moc;

import com.ibm.icu.util.Calendar;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FwAct_AssignMocNum implements ActionCustomClass {
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {

		//MOC表單尚未指定編號，則指定流水號。
		String mocnum=mbo.getString("F_MOCNUM");
		if (mocnum==null || mocnum.isEmpty() ) {
			Calendar cal = Calendar.getInstance();
			int taiwanYear = cal.get(Calendar.YEAR)-1911;

			// The subquery keeps this year's number with the largest value in characters 5 to 8 of
			// F_MOCNUM. With year 113 and highest 113-041, nextNum becomes 42.
			MboSetRemote  srSet = mbo.getMboSet("$SR","SR", " F_MOCNUM in (SELECT TOP 1 F_MOCNUM FROM SR where F_MOCNUM like '"+taiwanYear+"-%'" +
					" order by CAST(substring(F_MOCNUM,5,4) as int) desc ) ");
			MboRemote maxMbo = srSet.getMbo(0);
			// When no number exists for the year, nextNum stays 1.
			int nextNum = 1;
			if (maxMbo != null) {
				String mocNum = maxMbo.getString("F_MOCNUM");
				int current = Integer.parseInt(mocNum.substring(mocNum.indexOf("-") + 1));
				nextNum = current + 1;
			}
			// Below 1000, the sequence goes through StringUtil.formatDigit with width 3; from 1000
			// on it is written as is.
			if (nextNum<1000) {
				mbo.setValue("F_MOCNUM", taiwanYear+"-"+StringUtil.formatDigit(String.valueOf(nextNum), 3),11L);
			} else {
				mbo.setValue("F_MOCNUM", taiwanYear+"-"+nextNum,11L);
			}
		}
	}
}
