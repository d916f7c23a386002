/*
 * Stand-in for the host's attachment link: a new link belongs to the record that owns its set
 * (OWNERTABLE, OWNERID).
 */
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Doclinks extends Mbo {
	public Doclinks(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof Mbo) {
			setValue("OWNERTABLE", owner.getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("OWNERID", ((Mbo) owner).getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
