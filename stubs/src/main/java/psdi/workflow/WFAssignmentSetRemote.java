/*
 * Stand-in for the host's remote view of a set of workflow assignments.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WFAssignmentSetRemote extends MboSetRemote {
	void getInboxAssignments() throws RemoteException, MXException;
}
