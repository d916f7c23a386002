/*
 * Remote interface for the customised inbox configuration set, adding no methods.
 */
package cpc.app.inbxconfig;

import psdi.app.inbxconfig.InbxConfigSetRemote;

public interface MocInbxConfigSetRemote extends InbxConfigSetRemote {
}
