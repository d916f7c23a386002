/*
 * Record set that makes every location row a CustLocation, so that class's flag calculation in
 * init and save applies to each location loaded through it.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.location.PlusGLocationSet;
import psdi.util.MXException;

public class CustLocationSet extends PlusGLocationSet {

	public CustLocationSet(MboServerInterface arg0) throws MXException,
			RemoteException {
		super(arg0);
	}
	
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustLocation(ms);
     }

}
