/*
 * Stand-in for the host's record of object LAYOUT.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Layout extends Mbo implements LayoutRemote {
	public Layout(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
