/*
 * Stand-in for the host's remote view of a set of REPORTLISTCFG records.
 */
package psdi.app.reportlistcfg;

import psdi.mbo.MboSetRemote;

public interface ReportListCfgSetRemote extends MboSetRemote {
}
