/*
 * Stand-in for the host's workflow assignment (a WFASSIGNMENT row).
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFAssignment extends Mbo implements WFAssignmentRemote {
	public WFAssignment(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/** The WFNODE the assignment waits at, or null. */
	public MboRemote getNode() throws MXException, RemoteException {
		return getMboSet("$WFNODE", "WFNODE", "processname=:processname and nodeid=:nodeid").getMbo(0);
	}
}
