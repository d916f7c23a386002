/*
 * Stand-in for the host's remote view of a column of a start-center inbox portlet (object INBXCONFIG).
 */
package psdi.app.inbxconfig;

import psdi.mbo.MboRemote;

public interface InbxConfigRemote extends MboRemote {
}
