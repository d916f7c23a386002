/*
 * Stand-in for the host's record of a column of a start-center inbox portlet (object INBXCONFIG).
 */
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class InbxConfig extends Mbo implements InbxConfigRemote {
	public InbxConfig(MboSet ms) throws RemoteException {
		super(ms);
	}
}
