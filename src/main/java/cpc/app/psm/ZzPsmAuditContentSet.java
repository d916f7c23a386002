/*
 * Set for audit content rows. Its getMboInstance returns ZzPsmAuditContent, so every row it loads
 * or adds computes ORDERBY_MARK when saved.
 */
package cpc.app.psm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * <p>
 * Maximo MBO Set for ZZ_PSM_AUDIT_CONTENT
 * </p>
 */
public class ZzPsmAuditContentSet extends CustomMboSet {
	public ZzPsmAuditContentSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzPsmAuditContent(ms);
	}
}
