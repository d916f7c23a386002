/*
 * Action that fills the review report from the review records. Each record with IMPROVE_TYPE 1
 * becomes a new report row carrying its PSSR_NO, IMPROVE_TYPE and DESCRIPTION.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FwAct_SetDefaultReviewReport implements ActionCustomClass {

	public void applyCustomAction(MboRemote mbo, Object[] arg) throws MXException, RemoteException 
	{
		// 依據 IMPROVE_TYPE 為 1 的審查紀錄帶出審查小組報告書
		MboSetRemote reportMboSet = mbo.getMboSet("ZZ_PSSR_REVIEW_REPORT");
		MboSetRemote recMboSet = mbo.getMboSet("ZZ_PSSR_RECORD_NEC");

		// Report rows already present are not removed or matched, so each matching record adds a
		// new row at the end.
		if (!recMboSet.isEmpty()) {
			for (MboRemote recMbo = recMboSet.moveFirst(); recMbo!=null; recMbo=recMboSet.moveNext()) {
				if (recMbo.getInt("IMPROVE_TYPE") == 1) {
					MboRemote newReportMbo = reportMboSet.addAtEnd();
					newReportMbo.setValue("PSSR_NO", recMbo.getString("PSSR_NO"));
					newReportMbo.setValue("IMPROVE_TYPE", recMbo.getString("IMPROVE_TYPE"));
					newReportMbo.setValue("DESCRIPTION", recMbo.getString("DESCRIPTION"));
				}
			}
		}
	}
}
