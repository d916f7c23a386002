/*
 * Stand-in for the host's remote view of a favorite application of a start-center portlet (object FACONFIG).
 */
package psdi.app.faconfig;

import psdi.mbo.MboRemote;

public interface FAConfigRemote extends MboRemote {
}
