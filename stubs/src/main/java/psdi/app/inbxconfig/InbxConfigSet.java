/*
 * Stand-in for the host's set of object INBXCONFIG.
 */
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InbxConfigSet extends MboSet implements InbxConfigSetRemote {
	public InbxConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new InbxConfig(ms);
	}
}
