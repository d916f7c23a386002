/*
 * Stand-in for the host's base of customer-defined business objects: a plain record.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CustomMbo extends Mbo implements CustomMboRemote {
	public CustomMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
}
