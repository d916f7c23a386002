/*
 * Stand-in for the host's remote view of a set of work orders of its oil-and-gas add-on.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWOSetRemote extends MboSetRemote {
}
