/*
 * Stand-in for the host's remote view of a set of FACONFIG records.
 */
package psdi.app.faconfig;

import psdi.mbo.MboSetRemote;

public interface FAConfigSetRemote extends MboSetRemote {
}
