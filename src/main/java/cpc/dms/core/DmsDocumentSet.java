/*
 * A set whose records are all created as DmsDocument, so its draft-only delete rule and audit
 * stamping apply to records loaded through it.
 */
package cpc.dms.core;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class DmsDocumentSet extends CustomMboSet {
	public DmsDocumentSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new DmsDocument(ms);
	}
}
