/*
 * Stand-in for the host's set of object KPIGCONFIG.
 */
package psdi.app.kpigconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class KPIGConfigSet extends MboSet implements KPIGConfigSetRemote {
	public KPIGConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new KPIGConfig(ms);
	}
}
