/*
 * Stand-in for the host's remote view of a quick-insert action of a start-center portlet (object ACTIONSCFG).
 */
package psdi.app.actionscfg;

import psdi.mbo.MboRemote;

public interface ActionsCfgRemote extends MboRemote {
}
