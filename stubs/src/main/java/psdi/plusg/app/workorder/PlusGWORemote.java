/*
 * Stand-in for the host's remote view of a work order of its oil-and-gas add-on.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGWORemote extends MboRemote {
}
