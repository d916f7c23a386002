/*
 * Set for the closure form table; its factory makes every row a ZzMocClosureForm, so rows reached
 * through this set get the ticket-driven reviewer defaults.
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
 * ZZ_MOC_CLOSURE_FORM 屬性規則
 * 
 */
@SuppressWarnings("serial")
public class ZzMocClosureFormSet extends CustomMboSet implements CustomMboSetRemote {

	public ZzMocClosureFormSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzMocClosureForm(ms);
	}
	
}
