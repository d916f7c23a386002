/*
 * Stand-in for the host's workflow service, as the project's code reaches it by lookup("WORKFLOW").
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WorkFlowServiceRemote {
	MboRemote initiateWorkflow(String processName, MboRemote target) throws MXException, RemoteException;

	void completeAssignment(WFAssignmentRemote assignment, String memo, boolean accept) throws MXException, RemoteException;
}
