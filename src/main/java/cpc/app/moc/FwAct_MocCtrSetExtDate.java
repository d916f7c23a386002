/*
 * Applies an MOC report to its request. Type R revokes the request and stops its workflow. Type E
 * stores an extension date and reason in one of five numbered slots. The request is the first
 * MOCREQ row, cast to StatefulMbo so that its status can be changed, and its set is saved at the
 * end for every report type.
 */
package cpc.app.moc;

import common.util.WorkflowUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/**
 * 
 * 功 能：MOC 展延日期 or 撤銷 設定
 * 
 */
public class FwAct_MocCtrSetExtDate implements ActionCustomClass{

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {
		String reportType = mbo.getString("REPORT_TYPE"); // 申報種類
		MboSetRemote srMboSet = mbo.getMboSet("MOCREQ");
		StatefulMbo srMbo = (StatefulMbo)srMboSet.getMbo(0);
		if("R".equals(reportType)) {
			srMbo.changeStatus("REVOKED", null, "MOC撤銷完成");
			MboSetRemote wfinstanceMboSet = srMbo.getMboSet("ZZ_WFINSTANCE");
			// Only the first workflow instance is stopped, and only when one exists.
			if(!wfinstanceMboSet.isEmpty()) {
				MboRemote wfInstance = wfinstanceMboSet.getMbo(0);
				WorkflowUtil.stopWf(wfInstance, "撤銷完成，自動關閉工作流");
			}
		}
		else if("E".equals(reportType)) {
			// EXTEND_COUNT picks the slot, so 3 writes F_PPDATE3 and F_PPREASON3. Counts outside 1
			// to 5 write nothing. A non-numeric value makes parseInt throw NumberFormatException.
			int exendCount = Integer.parseInt(mbo.getString("EXTEND_COUNT"));
			Date extDate = mbo.getDate("EXTEND_DATE");
			String reasonDesc = mbo.getString("REASON_DESC");
			switch(exendCount) {
			case 1 :
				srMbo.setValue("F_PPDATE1", extDate);
				srMbo.setValue("F_PPREASON1", reasonDesc);
				break;
			case 2 :
				srMbo.setValue("F_PPDATE2", extDate);
				srMbo.setValue("F_PPREASON2", reasonDesc);
				break;
			case 3 :
				srMbo.setValue("F_PPDATE3", extDate);
				srMbo.setValue("F_PPREASON3", reasonDesc);
				break;
			case 4 :
				srMbo.setValue("F_PPDATE4", extDate);
				srMbo.setValue("F_PPREASON4", reasonDesc);
				break;
			case 5 : 
				srMbo.setValue("F_PPDATE5", extDate);
				srMbo.setValue("F_PPREASON5", reasonDesc);
				break;
			}
		}
		// Saved even when the report type is neither R nor E.
		srMboSet.save();
    }
}
