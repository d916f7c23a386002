/*
 * Field action run when the report type changes, but only once the form has a ticket id. It
 * rebuilds MOC_CTR_REGNO from MOCNUM and the new type, reusing the stored EXTEND_COUNT for an
 * extension and today's date for a revoke.
 */
package cpc.app.zz;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldZzMocCtrlFromReportType extends MAXTableDomain {
	public static final String EXTEND_CODE = "E";
	public static final String REVOKE_CODE = "R";
	public FldZzMocCtrlFromReportType(MboValue mbv) {
		super(mbv);
	}
	/**
	 * This formatter is shared, so each use formats with its own clone because SimpleDateFormat is
	 * not thread-safe.
	 */
	private static DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	// 管制申請表：申報類型有異動，則更新管制編號
	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		MboRemote mbo = this.mboValue.getMbo();
		if (!mbo.getString("TICKETID").isEmpty()) { // 只有 TICKETID 已有值時才更新
			//管制編號 
			String mocNum = mbo.getString("MOCNUM");
			String reportType = mbo.getString("REPORT_TYPE");
			// Any report type other than E or R leaves MOC_CTR_REGNO unchanged.
			if (EXTEND_CODE.equals(reportType)) {
				String extendCount = mbo.getString("EXTEND_COUNT");
				// EXTEND_COUNT is read as stored, not derived, so an empty count gives a number
				// ending in a bare hyphen, such as M1-E-.
				String mocCtrRegno = mocNum + "-" + EXTEND_CODE + "-" + extendCount;
				mbo.setValue("MOC_CTR_REGNO", mocCtrRegno);
				
			} else if (REVOKE_CODE.equals(reportType)) {
				// 撤銷 => [moc]-R-[yyyyMMdd]
				String extendcount = mbo.getString("EXTEND_COUNT");
				String mocCtrRegno = mocNum + "-" + REVOKE_CODE + "-" + ((DateFormat) formatter.clone()).format(new Date());
				mbo.setValue("MOC_CTR_REGNO", mocCtrRegno);
			}
		}
	}
}
