/*
 * Stand-in for the host's inbox column setting: one column (INBXCOLUMN) of a start-center inbox
 * portlet (LAYOUTID), shown when DISPLAY is set, in ORDERNUM order.
 */
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InbxConfig extends Mbo implements InbxConfigRemote {
	public InbxConfig(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
