/*
 * Stand-in for the host's remote view of a report of a start-center report-list portlet (object REPORTLISTCFG).
 */
package psdi.app.reportlistcfg;

import psdi.mbo.MboRemote;

public interface ReportListCfgRemote extends MboRemote {
}
