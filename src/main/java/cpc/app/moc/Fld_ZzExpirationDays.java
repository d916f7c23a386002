/*
 * Computes, when an MOC record is loaded, how many days lie between now and its current deadline,
 * but only for eight in-progress statuses. The deadline is the highest-numbered extension date
 * that is set, checked from f_ppdate5 down to f_ppdate1. If none is set, it falls back to
 * F_RESTOREDATE for temporary changes, otherwise F_PERCOMPDATE. Fld_ZzExpirationMsg picks its date
 * in the same order.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class Fld_ZzExpirationDays extends MboValueAdapter {

	public Fld_ZzExpirationDays(MboValue mbv) {
		super(mbv);

	}

	public void initValue() throws MXException,RemoteException{

		MboRemote moc = this.getMboValue().getMbo();
		// The default of -1 stays for any other status, and when no deadline date is found.
		this.getMboValue().setValue(-1);
		// check moc status WACTING/DESIGN/ENG/UPDATING/WCHECKING/CHECKING/WREVIEWING/REVIEWING
		String f_mocstatus = moc.getString("status");

		if ("WACTING".equals(f_mocstatus) || "DESIGN".equals(f_mocstatus)
				|| "ENG".equals(f_mocstatus) || "UPDATING".equals(f_mocstatus)
				|| "WCHECKING".equals(f_mocstatus) || "CHECKING".equals(f_mocstatus)
				|| "WREVIEWING".equals(f_mocstatus) || "REVIEWING".equals(f_mocstatus)){

			Date f_ppdate5 = moc.getDate("f_ppdate5");
			Date f_ppdate4 = moc.getDate("f_ppdate4");
			Date f_ppdate3 = moc.getDate("f_ppdate3");
			Date f_ppdate2 = moc.getDate("f_ppdate2");
			Date f_ppdate1 = moc.getDate("f_ppdate1");
			Date now = new Date();

			Date expDate = null;
			if (f_ppdate5 != null){
				expDate = f_ppdate5;
			} else if (f_ppdate4 != null){
				expDate = f_ppdate4;
			} else if (f_ppdate3 != null){
				expDate = f_ppdate3;
			} else if (f_ppdate2 != null){
				expDate = f_ppdate2;
			} else if (f_ppdate1 != null){
				expDate = f_ppdate1;
			} else if (moc.getBoolean("F_ISTEMP")){
				expDate =  moc.getDate("F_RESTOREDATE");
			} else {
				expDate = moc.getDate("F_PERCOMPDATE");
			}

			if (expDate != null) {
				// Counts whole days, truncated, so 2.5 days gives 2. Math.abs drops the sign, so a
				// deadline 3 days ahead and one 3 days past both give 3.
				int daysDiff = (int) ((now.getTime() - expDate.getTime()) / (1000 * 60 * 60 * 24));
				this.getMboValue().setValue(Math.abs(daysDiff));
			}
		}
	}
}
