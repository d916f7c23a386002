/*
 * Workflow action that stamps ACTFINISH with the current time only when it is empty, so an
 * existing finish time is kept; the write skips validation and field actions.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 实际完成时间为空时设为当前时间
 *
 */
public class FwAct_SetActFinish implements ActionCustomClass{

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] arg1)	throws MXException, RemoteException {
		if (mbo.isNull("ACTFINISH")) {
			mbo.setValue("ACTFINISH", new Date(), MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}

}
