/*
 * Stand-in for the host's remote view of a set of route stops of its oil-and-gas add-on.
 */
package psdi.plusg.app.route;

import psdi.mbo.MboSetRemote;

public interface PlusGRouteStopSetRemote extends MboSetRemote {
}
