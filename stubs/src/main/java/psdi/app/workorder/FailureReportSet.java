/*
 * Stand-in for the host's failure report lines of a work order: new lines go last; a registered
 * line belongs to the work order and takes its level (PROBLEM, CAUSE, REMEDY) from its place;
 * refreshing puts the problem line's code on the work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class FailureReportSet extends MboSet {
	private static final String[] LEVELS = { "PROBLEM", "CAUSE", "REMEDY" };

	public FailureReportSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/** A new line goes after the others: its place gives its level. */
	@Override
	public MboRemote add(long accessModifier) throws MXException, RemoteException {
		return addAtEnd(accessModifier);
	}

	public void register(int index) throws MXException, RemoteException {
		MboRemote line = getMbo(index);
		MboRemote wo = getOwner();
		if (line == null || wo == null) {
			return;
		}
		for (String attr : new String[] { "WONUM", "ASSETNUM", "SITEID", "ORGID" }) {
			line.setValue(attr, wo.getString(attr), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		if (index < LEVELS.length) {
			line.setValue("TYPE", LEVELS[index], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	public void refreshFRCodes() throws MXException, RemoteException {
		MboRemote wo = getOwner();
		for (int i = 0; wo != null && getMbo(i) != null; i++) {
			if ("PROBLEM".equals(getMbo(i).getString("TYPE")) && !getMbo(i).toBeDeleted()) {
				wo.setValue("PROBLEMCODE", getMbo(i).getString("FAILURECODE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
