/*
 * Stand-in for the host's remote view of a set of ACTIONSCFG records.
 */
package psdi.app.actionscfg;

import psdi.mbo.MboSetRemote;

public interface ActionsCfgSetRemote extends MboSetRemote {
}
