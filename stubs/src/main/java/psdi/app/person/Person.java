/*
 * Stand-in for the host's person record: a plain record of the PERSON table.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Person extends Mbo implements PersonRemote {
	public Person(MboSet ms) throws RemoteException {
		super(ms);
	}
}
