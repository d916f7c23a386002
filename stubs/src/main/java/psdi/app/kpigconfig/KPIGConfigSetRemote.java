/*
 * Stand-in for the host's remote view of a set of KPIGCONFIG records.
 */
package psdi.app.kpigconfig;

import psdi.mbo.MboSetRemote;

public interface KPIGConfigSetRemote extends MboSetRemote {
}
