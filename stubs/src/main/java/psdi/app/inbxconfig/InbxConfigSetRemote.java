/*
 * Stand-in for the host's remote view of a set of INBXCONFIG records.
 */
package psdi.app.inbxconfig;

import psdi.mbo.MboSetRemote;

public interface InbxConfigSetRemote extends MboSetRemote {
}
