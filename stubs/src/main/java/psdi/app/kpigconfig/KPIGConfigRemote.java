/*
 * Stand-in for the host's remote view of a KPI of a start-center graph portlet (object KPIGCONFIG).
 */
package psdi.app.kpigconfig;

import psdi.mbo.MboRemote;

public interface KPIGConfigRemote extends MboRemote {
}
