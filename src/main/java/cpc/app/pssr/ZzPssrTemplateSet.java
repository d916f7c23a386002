/*
 * Set for PSSR templates. Its getMboInstance returns ZzPssrTemplate, so each row stamps its update
 * date and login on save.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzPssrTemplateSet extends CustomMboSet {
	public ZzPssrTemplateSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzPssrTemplate(ms);
	}
}
