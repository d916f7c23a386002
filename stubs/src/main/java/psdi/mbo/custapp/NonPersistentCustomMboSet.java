/*
 * Stand-in for the host's base of customer-defined sets with no table: records live only in memory.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.NonPersistentMboSet;

public class NonPersistentCustomMboSet extends NonPersistentMboSet {
	public NonPersistentCustomMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
}
