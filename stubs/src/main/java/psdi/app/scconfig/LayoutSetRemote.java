/*
 * Stand-in for the host's remote view of a set of LAYOUT records.
 */
package psdi.app.scconfig;

import psdi.mbo.MboSetRemote;

public interface LayoutSetRemote extends MboSetRemote {
}
