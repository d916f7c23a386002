/*
 * Stand-in for the host's record of a column of a start-center result-set portlet (object RSCONFIG).
 */
package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class RSConfig extends Mbo implements RSConfigRemote {
	public RSConfig(MboSet ms) throws RemoteException {
		super(ms);
	}
}
