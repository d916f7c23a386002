/*
 * Stand-in for the host's remote view of a set of RSCONFIG records.
 */
package psdi.app.rsconfig;

import psdi.mbo.MboSetRemote;

public interface RSConfigSetRemote extends MboSetRemote {
}
