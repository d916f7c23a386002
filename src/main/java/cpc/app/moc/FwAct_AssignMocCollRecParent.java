/*
 * Workflow custom action that hands a MOC collaboration record to newly assigned people. When the
 * temporary related set has a record, at least one record must exist in the new set. The first
 * temporary record is then marked ASGN with a submit date, and the first new record gets the same
 * time as its receive date. An empty temporary set does nothing.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FwAct_AssignMocCollRecParent implements psdi.common.action.ActionCustomClass {
	/**
	 *  maximo自定義動作，由流程圖呼叫。
	 * @param mbo
	 * @param args
	 * @throws MXException
	 * @throws RemoteException
	 */

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException {
		MboSetRemote recMboSet=mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_NEW_TEMP");
		if(!recMboSet.isEmpty()){
			MboRemote recMbo=recMboSet.getMbo(0);
			//目前辦理人員即主負責人員
			MboSetRemote recMboSet2=mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_NEW");
			// This check runs before any value is set, so a missing assignee leaves both records
			// unchanged.
			if(recMboSet2.isEmpty()){
				throw new MXApplicationException(" ", " 未找到新指派的人員，請先新增欲指派的人員或是呈核主管！");
			}
			Date now=new Date();
			recMbo.setValue("STATUS","ASGN");
			recMbo.setValue("SBMT_DATE",now);
			recMboSet2.getMbo(0).setValue("REC_DATE",now);
		}
	}
}
