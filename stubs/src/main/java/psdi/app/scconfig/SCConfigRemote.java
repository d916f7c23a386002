/*
 * Stand-in for the host's remote view of a start-center configuration (object SCCONFIG).
 */
package psdi.app.scconfig;

import psdi.mbo.MboRemote;

public interface SCConfigRemote extends MboRemote {
}
