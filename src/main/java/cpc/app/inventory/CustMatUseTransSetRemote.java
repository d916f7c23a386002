package cpc.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface for the actual material set of a work order.
 */
public interface CustMatUseTransSetRemote extends MboSetRemote {
	/**
	 * Lets remote callers copy reservations into this set.
	 */
	public void copyInvReserveSet(MboSetRemote invReserveSet) throws MXException, RemoteException;
}
