/*
 * Stand-in for the host's remote view of a running workflow.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WFInstanceRemote extends MboRemote {
	void stopWorkflow(String memo) throws MXException, RemoteException;
}
