/*
 * Moves a record through a workflow. It looks for ACTIVE WFASSIGNMENT rows of the record: with
 * none it starts the process, otherwise it completes the first active assignment with the given
 * memo and accept flag.
 */
package common.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * 工作流程共用工具
 */
public class WorkflowUtil {

	/**
	 * 停止工作流程
	 */
	public static void stopWf(MboRemote wfInstance, String memo) throws MXException, RemoteException {
		((WFInstanceRemote) wfInstance).stopWorkflow(memo);
	}

	/**
	 * 傳送工作流程：記錄尚無進行中的流程時啟動（processName 為 null 時取該物件啟用中的流程），
	 * 否則完成目前的指派，accept 為 true 走正向路徑；失敗時拋出的例外以原因包裝
	 */
	public static void routeWf(String processName, MboSetRemote mboSet, String memo, boolean accept)
			throws MXException, RemoteException {
		// Uses the set's current record, falling back to the first one.
		MboRemote mbo = mboSet.getMbo() != null ? mboSet.getMbo() : mboSet.getMbo(0);
		try {
			WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
			MboSetRemote assignSet = MXServer.getMXServer().getMboSet("WFASSIGNMENT", mbo.getUserInfo());
			// Only active assignments of this exact record (table name plus unique id) count.
			SqlFormat sqf = new SqlFormat(mbo, "ownertable=:1 and ownerid=:2 and assignstatus='ACTIVE'");
			sqf.setObject(1, "WFASSIGNMENT", "OWNERTABLE", mbo.getName());
			sqf.setLong(2, ((Mbo) mbo).getUniqueIDValue());
			assignSet.setWhere(sqf.format());
			if (assignSet.isEmpty()) {
				wfs.initiateWorkflow(processName, mbo);
			} else {
				// Only the first active assignment is completed, even when several match.
				wfs.completeAssignment((WFAssignmentRemote) assignSet.getMbo(0), memo, accept);
			}
		} catch (MXException e) {
			// Only MXException is wrapped, with the original as cause and the object name as
			// parameter. RemoteException passes through unchanged.
			throw new MXApplicationException("workflow", "routeFailed", new Object[] { mbo.getName() }, e);
		}
	}
}
