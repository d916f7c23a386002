/*
 * Stand-in for the host's set of object ACTIONSCFG.
 */
package psdi.app.actionscfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ActionsCfgSet extends MboSet implements ActionsCfgSetRemote {
	public ActionsCfgSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ActionsCfg(ms);
	}
}
