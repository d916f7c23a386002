/*
 * Stand-in for the host's set of object FACONFIG.
 */
package psdi.app.faconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class FAConfigSet extends MboSet implements FAConfigSetRemote {
	public FAConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new FAConfig(ms);
	}
}
