/*
 * Stand-in for the host's remote view of a set of SCCONFIG records.
 */
package psdi.app.scconfig;

import psdi.mbo.MboSetRemote;

public interface SCConfigSetRemote extends MboSetRemote {
}
