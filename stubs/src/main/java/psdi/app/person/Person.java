/*
 * Stand-in for the host's person record.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Person extends Mbo implements PersonRemote {
	public Person(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
