/*
 * Remote interface for the customised inbox configuration record, adding no methods.
 */
package cpc.app.inbxconfig;

import psdi.app.inbxconfig.InbxConfigRemote;

public interface MocInbxConfigRemote extends InbxConfigRemote {
}
