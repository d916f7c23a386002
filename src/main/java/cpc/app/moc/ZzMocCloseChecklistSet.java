/*
 * Set for the closure checklist table whose factory builds each row as ZzMocCloseChecklist, so
 * every row loaded or added through it gets that class's save check.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXException;

/**
 * 
 * ZZ_MOC_CLOSE_CHECKLIST Set 對應的MBO
 * 
 */
@SuppressWarnings("serial")
public class ZzMocCloseChecklistSet extends CustomMboSet implements CustomMboSetRemote {

	public ZzMocCloseChecklistSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzMocCloseChecklist(ms);
	}
	
}
