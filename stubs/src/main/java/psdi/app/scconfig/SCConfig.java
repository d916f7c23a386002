/*
 * Stand-in for the host's record of object SCCONFIG.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SCConfig extends Mbo implements SCConfigRemote {
	public SCConfig(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
