/*
 * Stand-in for the host's remote view of a start-center portlet (object LAYOUT).
 */
package psdi.app.scconfig;

import psdi.mbo.MboRemote;

public interface LayoutRemote extends MboRemote {
}
