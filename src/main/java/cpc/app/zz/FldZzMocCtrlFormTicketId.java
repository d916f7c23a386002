/*
 * Field action that refreshes the form from its MOC request. It sets the target date, then derives
 * the extend count, the last extend date and the registration number from the report type and the
 * request's proposed dates. Finally it rebuilds the sign-off records from the request's review
 * list. The MOCREQ relationship must return a row, because its status and dates are read from it
 * directly.
 */
package cpc.app.zz;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldZzMocCtrlFormTicketId extends MAXTableDomain {
	public static final String EXTEND_CODE = "E";
	public static final String REVOKE_CODE = "R";
	public FldZzMocCtrlFormTicketId(MboValue mbv) {
		super(mbv);
	}

	/**
	 * Shared static SimpleDateFormat; that class is not thread-safe, so each use formats with its
	 * own clone.
	 */
	private static DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	// 管制表單申請號碼:ticketId欄位
	@Override
	public void action() throws MXException, RemoteException {
		System.out.println("### FldZzMocCtrlFormTicketId ~~~~~~~ ");
		super.action();

		MboRemote mbo = this.mboValue.getMbo();
		// Only the first MOCREQ row is used, and its STATUS later decides whether the records are
		// rebuilt.
		MboRemote mocreqMbo = mbo.getMboSet("MOCREQ").getMbo(0);
		String mocreqStatus = mocreqMbo.getString("STATUS");
		
		// A temporary item takes its target date from ZZ_RESTOREDATE, and any other item from
		// ZZ_PERCOMPDATE. A null date leaves MOC_TARGETDATE unchanged.
		if (mbo.getBoolean("ZZ_ISTEMP")) {
			Date targetDate = mbo.getDate("ZZ_RESTOREDATE");
			if (targetDate != null) {
				mbo.setValue("MOC_TARGETDATE", targetDate);
			}	
		} else {
			Date targetDate = mbo.getDate("ZZ_PERCOMPDATE");
			if (targetDate != null) {
				mbo.setValue("MOC_TARGETDATE", targetDate);
			}	
		}
		//管制編號
		String mocNum = mbo.getString("MOCNUM");
		String reportType = mbo.getString("REPORT_TYPE");
		//展延 => [moc]-E-[第n次]
		Date date1=null, date2=null, date3=null, date4=null, date5=null;
		date1 = mocreqMbo.getDate("F_PPDATE1");
		date2 = mocreqMbo.getDate("F_PPDATE2");
		date3 = mocreqMbo.getDate("F_PPDATE3");
		date4 = mocreqMbo.getDate("F_PPDATE4");
		date5 = mocreqMbo.getDate("F_PPDATE5");

		// The latest non-null proposed date wins, and the count is that date's index plus one. For
		// example, with F_PPDATE1 and F_PPDATE2 set and the rest null, LAST_EXTEND_DATE becomes
		// F_PPDATE2 and EXTEND_COUNT becomes 3; with no dates set, the count is 1.
		if (EXTEND_CODE.equals(reportType)) {
			if (date5 != null) {
				mbo.setValue("LAST_EXTEND_DATE", date5);
				mbo.setValue("EXTEND_COUNT", "6");
			} else if (date4 != null) {
				mbo.setValue("LAST_EXTEND_DATE", date4);
				mbo.setValue("EXTEND_COUNT", "5");
			} else if (date3 != null) {
				mbo.setValue("LAST_EXTEND_DATE", date3);
				mbo.setValue("EXTEND_COUNT", "4");
			} else if (date2 != null) {
				mbo.setValue("LAST_EXTEND_DATE", date2);
				mbo.setValue("EXTEND_COUNT", "3");
			} else if (date1 != null) {
				mbo.setValue("LAST_EXTEND_DATE", date1);
				mbo.setValue("EXTEND_COUNT", "2");
			} else {
				mbo.setValue("LAST_EXTEND_DATE", "");
				mbo.setValue("EXTEND_COUNT", "1");
			}

			String extendCount = mbo.getString("EXTEND_COUNT");
			// With MOCNUM M1 and a count of 3, this gives M1-E-3.
			String mocCtrRegno = mocNum + "-" + EXTEND_CODE + "-" + extendCount;
			mbo.setValue("MOC_CTR_REGNO", mocCtrRegno);
		} else if (REVOKE_CODE.equals(reportType)) {
			// 撤銷 => [moc]-R-[yyyyMMdd]
			mbo.setValue("LAST_EXTEND_DATE", "");
			mbo.setValue("EXTEND_COUNT", "");

			// The suffix is today's date as eight digits, year then month then day. Any report
			// type other than E or R leaves MOC_CTR_REGNO untouched.
			String mocCtrRegno = mocNum + "-" + REVOKE_CODE + "-" + ((DateFormat) formatter.clone()).format(new Date());
			mbo.setValue("MOC_CTR_REGNO", mocCtrRegno);
		}
		
		// 除審查中的展延申請外，依結案審查人員列表重建會簽紀錄
		if(!("REVIEWING".equalsIgnoreCase(mocreqStatus) && "E".equalsIgnoreCase(reportType))) {

			MboSetRemote auditRecMboSet = mbo.getMboSet("MOCREQ.ZZ_MOC_COLL_RECORD_DU_10");
			MboSetRemote recordSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD");
			// The set is cleared before the loop, because the loop checks this same set for
			// duplicates as it adds to it.
			recordSet.clear();
			for (int i = 0; i < auditRecMboSet.count(); i++) {
				MboRemote auditRecMbo = auditRecMboSet.getMbo(i);
				String moc_f_dept = auditRecMbo.getString("F_DEPT");
				String mocpersonid = auditRecMbo.getString("F_PLANNER");
				String f_dept = auditRecMbo.getString("F_PLANNER.F_DEPT");
				String status = auditRecMbo.getString("F_PLANNER.STATUS");
				// A review row with no department aborts the whole action with an error, even
				// after earlier rows have already been added.
				if (StringUtil.isEmpty(moc_f_dept)) {
					Object aobj[] = { "請檢查 MOC申請 > 結案審查 > 審查人員列表，人員資料不齊！(若人員變動，請填寫代理人)" };
					throw new MXApplicationException("CustomMsg",
							"CustomErrorWithParam", aobj);
				} else {
					// Rows from department 8R00 are skipped. For other rows, a planner who is
					// already in the record set is not added a second time.
					if (!"8R00".equalsIgnoreCase(moc_f_dept)) {
						// 尚未存在此人員，則加入
						boolean isExistedPlanner = false;
						for (int k = 0; k < recordSet.count(); k++) {
							MboRemote curtRecord = recordSet.getMbo(k);
							if (mocpersonid != null && mocpersonid.equals(curtRecord.getString("F_PLANNER"))) {
								isExistedPlanner = true;
								break;
							}
						}
						if (isExistedPlanner == false) {
							String mocCtrRegno = mbo.getString("MOC_CTR_REGNO");
							MboRemote newRecMbo = recordSet.add();
							newRecMbo.setValue("MOC_CTR_REGNO", mocCtrRegno);
							newRecMbo.setValue("F_DEPT", moc_f_dept);
							// Every new record gets the registration number and department. The
							// planner is set only when that person's own department matches the
							// row's department and their status is ACTIVE.
							if (!"8R00".equals(moc_f_dept) && f_dept.equals(moc_f_dept) && "ACTIVE".equals(status)) {
								newRecMbo.setValue("F_PLANNER", mocpersonid);
							}
						}
					}
				}
			}
		}
	}
}
