/*
 * Stand-in for the host's set of workflow assignments. getInboxAssignments() fills it with the
 * user's active assignments, the inbox.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class WFAssignmentSet extends MboSet implements WFAssignmentSetRemote {
	public WFAssignmentSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WFAssignment(ms);
	}

	public void getInboxAssignments() throws RemoteException, MXException {
		SqlFormat sqf = new SqlFormat(getUserInfo(), "assigncode=:1 and assignstatus='ACTIVE'");
		sqf.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", getUserInfo().getPersonId());
		setWhere(sqf.format());
		reset();
	}
}
