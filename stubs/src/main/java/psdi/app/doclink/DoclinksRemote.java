/*
 * Stand-in for the host's remote view of an attachment link.
 */
package psdi.app.doclink;

import psdi.mbo.MboRemote;

public interface DoclinksRemote extends MboRemote {
}
