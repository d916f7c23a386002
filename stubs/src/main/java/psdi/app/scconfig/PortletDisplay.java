/*
 * Stand-in for the host's record of a color rule of a start-center result-set portlet (object PORTLETDISPLAY).
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PortletDisplay extends Mbo implements PortletDisplayRemote {
	public PortletDisplay(MboSet ms) throws RemoteException {
		super(ms);
	}
}
