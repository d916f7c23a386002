/*
 * Stand-in for the host's set of object REPORTLISTCFG.
 */
package psdi.app.reportlistcfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ReportListCfgSet extends MboSet implements ReportListCfgSetRemote {
	public ReportListCfgSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ReportListCfg(ms);
	}
}
