/*
 * Person set that creates CustPerson objects in place of the standard person, so every record the
 * set loads or adds gets CustPerson's behavior.
 */
package cpc.app.person;

import java.rmi.RemoteException;

import psdi.app.person.PersonSet;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustPersonSet extends PersonSet implements PersonSetRemote {

	/**
	 * The set calls this factory hook for each record it creates.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo mbo = new CustPerson(ms);
		return mbo;
	}

	
	/**
	 * <p>Constructor</p>
	 * 
	 * @param ms <code>MboServerInterface</code> 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public CustPersonSet(MboServerInterface ms) throws RemoteException,
			MXException {
		super(ms);
	}

}
