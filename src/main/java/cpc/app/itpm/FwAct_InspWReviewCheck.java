/*
 * Workflow action that passes the record to CheckWorkflowUtil.checkInspWorkorderWREVIEW, ignores
 * the parameter array, and lets any exception from the check reach the workflow.
 */
package cpc.app.itpm;

import common.util.CheckWorkflowUtil;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 工作流动作：对检修工单执行WREVIEW检查
 *
 */
public class FwAct_InspWReviewCheck implements ActionCustomClass{

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException, RemoteException {
		CheckWorkflowUtil.checkInspWorkorderWREVIEW(mbo);
	}
}
