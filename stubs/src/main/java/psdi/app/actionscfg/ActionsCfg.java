/*
 * Stand-in for the host's record of a quick-insert action of a start-center portlet (object ACTIONSCFG).
 */
package psdi.app.actionscfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ActionsCfg extends Mbo implements ActionsCfgRemote {
	public ActionsCfg(MboSet ms) throws RemoteException {
		super(ms);
	}
}
