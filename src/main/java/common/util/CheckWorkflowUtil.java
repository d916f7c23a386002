/*
 * Stops an inspection work order from being sent for review. It walks every field result reached
 * through INSPECTIONRESULT.INSPFIELDRESULT and throws on the first one whose ZZ_RESULT is empty.
 */
package common.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 工作流程送出前的檢查
 */
public class CheckWorkflowUtil {

	/**
	 * 檢查工單送審(WREVIEW)前，其檢查結果的每個檢查項目都已填寫檢查結果(ZZ_RESULT)
	 */
	public static void checkInspWorkorderWREVIEW(MboRemote wo) throws MXException, RemoteException {
		MboSetRemote fieldResults = wo.getMboSet("INSPECTIONRESULT.INSPFIELDRESULT");
		for (MboRemote result = fieldResults.moveFirst(); result != null; result = fieldResults.moveNext()) {
			if (result.isNull("ZZ_RESULT")) {
				Object[] param = { "檢查項目「" + result.getString("ZZ_DESCRIPTION") + "」(位置 " + result.getString("LOCATION")
						+ ") 尚未填寫檢查結果，無法送審。" };
				// Only the first unfilled item is reported. Its description and location go into
				// the message parameter.
				throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
			}
		}
	}
}
