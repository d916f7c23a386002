/*
 * Stand-in for the host's work order record. Applying a route makes a child work order
 * (ROUTESTOPSBECOME 'CHILD') or a MULTIASSETLOCCI line ('MULTI') for each stop of the route.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WO extends StatefulMbo {
	public WO(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	private MboSetRemote set(String object, String where, String... values) throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet(object, getUserInfo(), where, values);
	}

	/** The work order named by PARENT, or null. */
	public MboRemote getParentMbo() throws MXException, RemoteException {
		if (isNull("PARENT")) {
			return null;
		}
		return set("WORKORDER", "wonum=:1 and siteid=:2", getString("PARENT"), getString("SITEID")).getMbo(0);
	}

	public void applyRoute(String route, String storeLoc, String storeLocSite, long accessModifier)
			throws MXException, RemoteException {
		setValue("ROUTE", route, accessModifier | NOVALIDATION_AND_NOACTION);
		MboRemote routeMbo = set("ROUTES", "route=:1", route).getMbo(0);
		if (routeMbo == null) {
			return;
		}
		MboSetRemote stops = set("ROUTE_STOP", "route=:1", route);
		stops.setOrderBy("stopsequence");
		boolean child = "CHILD".equals(routeMbo.getString("ROUTESTOPSBECOME"));
		MboSetRemote targets = child ? set("WORKORDER", "1=0") : set("MULTIASSETLOCCI", "1=0");
		for (int i = 0; stops.getMbo(i) != null; i++) {
			MboRemote stop = stops.getMbo(i);
			MboRemote target = targets.addAtEnd();
			if (child) {
				target.setValue("PARENT", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				target.setValue("ROUTE", route, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				target.setValue("WOSEQUENCE", stop.getString("STOPSEQUENCE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				target.setValue("SITEID", getString("SITEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			} else {
				target.setValue("RECORDKEY", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				target.setValue("RECORDCLASS", "WORKORDER", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				target.setValue("SEQUENCE", stop.getString("STOPSEQUENCE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
			target.setValue("LOCATION", stop.getString("LOCATION"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			target.setValue("ASSETNUM", stop.getString("ASSETNUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		targets.save();
	}
}
