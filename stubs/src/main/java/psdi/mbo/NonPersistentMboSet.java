/*
 * Stand-in for the host's set with no table behind it: records live only in memory
 * (the object is registered with PERSISTENT 0) and saving writes nothing.
 */
package psdi.mbo;

import java.rmi.RemoteException;

public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote {
	public NonPersistentMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
}
