/*
 * Stand-in for the host's record of a set with no table behind it: its values live only in
 * memory and saving writes nothing for it.
 */
package psdi.mbo;

import java.rmi.RemoteException;

public class NonPersistentMbo extends Mbo {
	public NonPersistentMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
}
