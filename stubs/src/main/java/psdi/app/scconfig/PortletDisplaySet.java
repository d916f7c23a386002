/*
 * Stand-in for the host's set of object PORTLETDISPLAY. Values set on its records while validation
 * is skipped are taken without running the attributes' field classes' validate().
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PortletDisplaySet extends MboSet implements PortletDisplaySetRemote {
	public PortletDisplaySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PortletDisplay(ms);
	}

	public void setSkipValidation(boolean skip) {
		skipValidation(skip);
	}
}
