/*
 * Stand-in for the host's remote view of a set of KPILCONFIG records.
 */
package psdi.app.kpilconfig;

import psdi.mbo.MboSetRemote;

public interface KPILConfigSetRemote extends MboSetRemote {
}
