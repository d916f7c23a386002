/*
 * Stand-in for the host's set with no table behind it: records live only in memory
 * (the object is registered with PERSISTENT 0) and saving writes nothing.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote {
	public NonPersistentMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/** Called by the host once the set is created, to fill it; a plain one stays empty. */
	public MboRemote setup() throws MXException, RemoteException {
		return null;
	}
}
