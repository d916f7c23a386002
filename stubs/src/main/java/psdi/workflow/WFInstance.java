/*
 * Stand-in for the host's running workflow (a WFINSTANCE row). Stopping it ends the instance and
 * its active assignments and writes a WFSTOP transaction, in a transaction of its own.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFInstance extends Mbo implements WFInstanceRemote {
	public WFInstance(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void stopWorkflow(String memo) throws MXException, RemoteException {
		WorkFlowService.stop(this, memo);
		getThisMboSet().save();
	}
}
