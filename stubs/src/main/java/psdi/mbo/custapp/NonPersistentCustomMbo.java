/*
 * Stand-in for the host's base of customer-defined records with no table: a plain record kept in memory.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class NonPersistentCustomMbo extends Mbo {
	public NonPersistentCustomMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
}
