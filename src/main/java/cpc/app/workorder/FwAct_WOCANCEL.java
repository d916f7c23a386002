/*
 * Action that takes the first service request reached through F_ORIGSR, moves it to WOCANCEL with
 * the current date and then sets its INHERITSTATUS to 0. Nothing happens when there is no
 * originating request.
 */
package cpc.app.workorder;

import cpc.app.sr.CustSR;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

// 工單取消時，將原始服務請求狀態改為 WOCANCEL
public class FwAct_WOCANCEL implements
		ActionCustomClass {

	public void applyCustomAction(MboRemote mbo, Object[] od)
			throws MXException, RemoteException {
		MboSetRemote msrSR = mbo.getMboSet("F_ORIGSR");
		if (!msrSR.isEmpty()) {
			CustSR oSR = (CustSR)msrSR.getMbo(0);
			oSR.changeStatus("WOCANCEL", new Date(), null);
			oSR.setValue("INHERITSTATUS", 0);
		}
	}
}
