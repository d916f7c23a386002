/*
 * Stand-in for the host's set of links between records.
 */
package psdi.common.related;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RelatedRecordSet extends MboSet {
	public RelatedRecordSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new RelatedRecord(ms);
	}
}
