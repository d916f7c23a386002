/*
 * Closes resolved service requests whose related work orders were reviewed or closed more than a
 * month ago, by completing the first workflow assignment of each request through the workflow
 * service. Each run queries as the system user and handles at most MAX_NUM_PER matches. A failure
 * on one request is printed and the loop goes on, but a remote or Maximo error outside that inner
 * try ends the run.
 */
package cpc.app.crontask;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class AutoSRStopFlowCronTask extends SimpleCronTask {
	
	/**
	 * Cap on requests handled per run; any further matches are left for a later run.
	 */
	private static int MAX_NUM_PER = 2000; //每次最多關SR單筆數
		
	public void cronAction() {
		
		System.out.println("==== AutoSRStopFlowCronTask ====");
		
		try {
			
			MXServer mxServer = MXServer.getMXServer();
			
			UserInfo adminUserInfo = mxServer.getSystemUserInfo();
			
			MboSetRemote srSet = mxServer.getMboSet("SR", adminUserInfo);
			
			//查詢1個月前工單關閉的SR，未關閉的，做自動關單處理
			StringBuffer sql = new StringBuffer();
			sql.append("ticketid in ( ");
			sql.append("  select recordkey from RELATEDRECORD ");
			sql.append("  where class ='SR' and relatedreckey in ( ");
			sql.append("    select wonum from workorder ");
			// Uses SQL Server date functions, so only work orders whose status date is earlier
			// than one month ago qualify.
			sql.append("    where statusdate < DATEADD(month, -1, SYSDATETIME()) ");
			sql.append("    and status in ('REVIEWED', 'CLOSE') ");
			sql.append("  ) ");
			sql.append(") and status ='RESOLVED'");
			
			srSet.setWhere(sql.toString());
			srSet.reset();
			
			// The loop stops at whichever comes first, the set size or the cap.
			for(int i=0; i<srSet.count() && i<MAX_NUM_PER; i++){
				MboRemote mbo =  srSet.getMbo(i);
				//自動關閉SR
				WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
			    MboSetRemote wfassignMboSet = mbo.getMboSet("WFASSIGNMENT");
			    // Requests with no workflow assignment are skipped and left unchanged.
			    if(!wfassignMboSet.isEmpty()){
			    	WFAssignmentRemote wfassignMbo = (WFAssignmentRemote)wfassignMboSet.getMbo(0);
			    	try{
			    		System.out.println("### >>> 自動關單 >> "+mbo.getString("TICKETID"));
			    		// The true argument takes the accept route of the assignment, with the
			    		// given text as its memo.
			    		wfs.completeAssignment(wfassignMbo, "自動關單", true);
			    	}catch(Exception e){
			    		System.out.println("### 自動關單 Exception >> "+mbo.getString("TICKETID"));
			    		e.printStackTrace();
			    	}			    	
			    }
			}

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

}
