/*
 * Action that follows the work order to its first originating service request. When that request's
 * ZZ_IS_LEAK_TYPE is LEAK (in any case), it takes the first ZZ_MOC_LK record and then that
 * record's first ZZ_LEAK_PM. It changes that PM to ACTIVE with a memo. If any of these links is
 * empty, nothing changes.
 */
package cpc.app.workorder;

import cpc.app.sr.CustSR;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.pm.PM;
import psdi.app.pm.PMSet;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

// 克漏工單完成時，啟動對應的 PM
public class FwAct_WoCompPmActive implements
		ActionCustomClass {

	public void applyCustomAction(MboRemote mbo, Object[] od)
			throws MXException, RemoteException {
		MboSetRemote msrSR = mbo.getMboSet("F_ORIGSR");
		if (!msrSR.isEmpty()) {
			CustSR oSR = (CustSR)msrSR.getMbo(0);
			
			if("LEAK".equalsIgnoreCase(oSR.getString("ZZ_IS_LEAK_TYPE"))){
				MboSetRemote msrMOC = oSR.getMboSet("ZZ_MOC_LK");
				// Both the request and this related record must be CustSR objects, otherwise the
				// casts fail.
				CustSR oMOC = (CustSR)msrMOC.getMbo(0);
				if(oMOC != null){
					PMSet msrPM = (PMSet) oMOC.getMboSet("ZZ_LEAK_PM");
					if(!msrPM.isEmpty()){
						PM oPM = (PM)msrPM.getMbo(0);
						oPM.changeStatus("ACTIVE", new Date(), "克漏完成啟動PM");
						System.out.println("### Found ZZ_LEAK_PM, ID: "+oPM.getString("PMNUM")+", status changed to 'ACTIVE'");
					}
				}
			}
		}
	}

}
