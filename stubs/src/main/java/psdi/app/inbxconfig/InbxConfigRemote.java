/*
 * Stand-in for the host's remote view of an inbox column setting.
 */
package psdi.app.inbxconfig;

import psdi.mbo.MboRemote;

public interface InbxConfigRemote extends MboRemote {
}
