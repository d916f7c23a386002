/*
 * Stand-in for the host's remote view of a set of service requests.
 */
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface SRSetRemote extends MboSetRemote {
}
