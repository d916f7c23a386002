/*
 * Stand-in for the host's set of object RSCONFIG.
 */
package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RSConfigSet extends MboSet implements RSConfigSetRemote {
	public RSConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new RSConfig(ms);
	}
}
