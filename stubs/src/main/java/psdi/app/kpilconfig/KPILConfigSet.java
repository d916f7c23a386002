/*
 * Stand-in for the host's set of object KPILCONFIG.
 */
package psdi.app.kpilconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class KPILConfigSet extends MboSet implements KPILConfigSetRemote {
	public KPILConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new KPILConfig(ms);
	}
}
