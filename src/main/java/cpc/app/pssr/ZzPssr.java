/*
 * Main PSSR record. Its save refreshes UPDATEDATE and UPDATEBY, stamps STATUSDATE on a status
 * change and renumbers the review report rows, all before the framework save writes them.
 * deleteCheckLists clears both checklists, the task assignments and the template fields, but only
 * while no checklist row has a result.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzPssr extends CustomMbo {

	public ZzPssr(MboSet ms) throws RemoteException {
		super(ms);
	}

	protected void save() throws MXException, RemoteException {
		// Audit fields change only when something on the record changed; an UPDATEBY the caller
		// set (the person of a web-service call) is kept.
		if (isModified()) {
			setValue("UPDATEDATE", new Date());
			if (!isModified("UPDATEBY"))
				setValue("UPDATEBY", getUserInfo().getLoginID());
		}
		
		// STATUSDATE follows STATUS changes even when UPDATEBY was set by the caller.
		if (isModified("STATUS")) {
			setValue("STATUSDATE", new Date());
		}
		
		MboSetRemote reportMboSet = getMboSet("ZZ_PSSR_REVIEW_REPORT");
		MboRemote mbo;
		
		// ITEM_COUNT runs 1, 2, 3 over the report rows in set order and skips rows marked for
		// deletion, e.g. rows A, B (deleted) and C get 1 and 2.
		if (!reportMboSet.isEmpty()) {
			int i = 1;
		
			for (mbo=reportMboSet.moveFirst(); mbo!=null; mbo=reportMboSet.moveNext()) {
				if (mbo.toBeDeleted())
					continue;
				mbo.setValue("ITEM_COUNT", i++);
			}
		}
		
		super.save();
	}
	
	public boolean deleteCheckLists () throws RemoteException, MXException 
	{
		MboSetRemote checkMboSet1 = this.getMboSet("ZZ_PSSR_CHECKLIST_1");
		MboSetRemote checkMboSet2 = this.getMboSet("ZZ_PSSR_CHECKLIST_2");
		MboRemote checkMbo;
		
		// 檢查是否已經有填寫 check_result
		
		for (int i=0; i<checkMboSet1.count(); i++) {
			checkMbo = checkMboSet1.getMbo(i);
			
			if (!checkMbo.isNull("CHECK_RESULT")) {
				return false;
			}
		}
		
		for (int i=0; i<checkMboSet2.count(); i++) {
			checkMbo = checkMboSet2.getMbo(i);
			
			if (!checkMbo.isNull("CHECK_RESULT")) {
				return false;
			}
		}
		
		// Task Assign
		MboSetRemote assignMboSet = this.getMboSet("ZZ_PSSR_TASK_ASSIGN");
		
		checkMboSet1.deleteAll();
		checkMboSet2.deleteAll();
		assignMboSet.deleteAll();
		
		// The ids, descriptions and versions of both template slots are nulled along with the
		// rows, and true reports that the clear took place.
		this.setValueNull("TEMPLATE_ID_1");
		this.setValueNull("TEMPLATE_ID_2");
		this.setValueNull("TEMPLATE_DESCRIPTION_1");
		this.setValueNull("TEMPLATE_DESCRIPTION_2");
		this.setValueNull("TEMPLATE_VERSION_1");
		this.setValueNull("TEMPLATE_VERSION_2");
		
		return true;
	}
}
