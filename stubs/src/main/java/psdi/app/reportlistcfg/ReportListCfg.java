/*
 * Stand-in for the host's record of a report of a start-center report-list portlet (object REPORTLISTCFG).
 */
package psdi.app.reportlistcfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ReportListCfg extends Mbo implements ReportListCfgRemote {
	public ReportListCfg(MboSet ms) throws RemoteException {
		super(ms);
	}
}
