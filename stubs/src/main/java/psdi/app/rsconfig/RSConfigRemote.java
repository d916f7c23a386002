/*
 * Stand-in for the host's remote view of a column of a start-center result-set portlet (object RSCONFIG).
 */
package psdi.app.rsconfig;

import psdi.mbo.MboRemote;

public interface RSConfigRemote extends MboRemote {
}
