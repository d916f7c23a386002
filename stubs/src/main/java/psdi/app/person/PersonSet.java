/*
 * Stand-in for the host's set of people (PERSON).
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonSet extends MboSet implements PersonSetRemote {
	public PersonSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
}
