/*
 * Builds, at initialization, a display message giving an MOC record's change type and its current
 * deadline. The prefix depends on f_istemp. The deadline follows the same order as
 * Fld_ZzExpirationDays: the latest extension from f_ppdate5 down to f_ppdate1, then the restore
 * date for temporary changes, otherwise the planned completion date.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class Fld_ZzExpirationMsg extends MboValueAdapter {

	public Fld_ZzExpirationMsg(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException,RemoteException{

		MboRemote moc = this.getMboValue().getMbo();

		Date f_ppdate5 = moc.getDate("f_ppdate5");
		Date f_ppdate4 = moc.getDate("f_ppdate4");
		Date f_ppdate3 = moc.getDate("f_ppdate3");
		Date f_ppdate2 = moc.getDate("f_ppdate2");
		Date f_ppdate1 = moc.getDate("f_ppdate1");

		// The Date reads above serve only as null checks. The text appended comes from getString
		// on the same attribute, so the shown date follows the framework's string formatting.
		String f_ppdate5Str = moc.getString("f_ppdate5");
		String f_ppdate4Str = moc.getString("f_ppdate4");
		String f_ppdate3Str = moc.getString("f_ppdate3");
		String f_ppdate2Str = moc.getString("f_ppdate2");
		String f_ppdate1Str = moc.getString("f_ppdate1");

		boolean istemp = moc.getBoolean("f_istemp");
		String restoredate = moc.getString("F_RESTOREDATE");
		String percompdate = moc.getString("f_percompdate");

		StringBuffer msg = new StringBuffer();

		// Unlike Fld_ZzExpirationDays, there is no status filter here, so the message is built for
		// every record.
		msg.append(istemp ? "暫時性變更-" : "永久性變更-");

		if (f_ppdate5 != null) {
			msg.append("第５次展延到期日：");
			msg.append(f_ppdate5Str);
		} else if (f_ppdate4 != null) {
			msg.append("第４次展延到期日：");
			msg.append(f_ppdate4Str);
		} else if (f_ppdate3 != null) {
			msg.append("第３次展延到期日：");
			msg.append(f_ppdate3Str);
		} else if (f_ppdate2 != null) {
			msg.append("第２次展延到期日：");
			msg.append(f_ppdate2Str);
		} else if (f_ppdate1 != null) {
			msg.append("第１次展延到期日：");
			msg.append(f_ppdate1Str);
		} else if (istemp) {
			msg.append("預定恢復日期：");
			msg.append(restoredate);
		} else {
			msg.append("預定完成日期：");
			msg.append(percompdate);
		}

		this.getMboValue().setValue(msg.toString());
	}
}
