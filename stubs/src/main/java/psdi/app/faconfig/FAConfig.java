/*
 * Stand-in for the host's record of a favorite application of a start-center portlet (object FACONFIG).
 */
package psdi.app.faconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class FAConfig extends Mbo implements FAConfigRemote {
	public FAConfig(MboSet ms) throws RemoteException {
		super(ms);
	}
}
