/*
 * Stand-in for the host's remote view of a service request.
 */
package psdi.app.ticket;

import psdi.mbo.MboRemote;

public interface SRRemote extends MboRemote {
}
