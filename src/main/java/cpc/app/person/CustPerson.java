package cpc.app.person;

import java.rmi.RemoteException;

import psdi.app.person.Person;
import psdi.mbo.MboSet;

/**
 * Person record that CustPersonSet creates for each PERSON row.
 */
public class CustPerson extends Person {

	/**
	 * Adds no behaviour and only hands the set to Person.
	 */
	public CustPerson(MboSet ms) throws RemoteException {
		super(ms);
	}

}
