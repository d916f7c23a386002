/*
 * Stand-in for the host's remote view of a KPI of a start-center list portlet (object KPILCONFIG).
 */
package psdi.app.kpilconfig;

import psdi.mbo.MboRemote;

public interface KPILConfigRemote extends MboRemote {
}
