/*
<<<<<<< HEAD
 * Stand-in for the host's set of people (object PERSON).
=======
 * Stand-in for the host's set of people (PERSON).
>>>>>>> main
 */
package psdi.app.person;

import java.rmi.RemoteException;

<<<<<<< HEAD
import psdi.mbo.Mbo;
=======
>>>>>>> main
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonSet extends MboSet implements PersonSetRemote {
	public PersonSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
<<<<<<< HEAD

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new Person(ms);
	}
=======
>>>>>>> main
}
