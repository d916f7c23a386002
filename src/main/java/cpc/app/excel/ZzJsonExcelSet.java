/*
 * Overrides getMboInstance so that each record this set creates is a ZzJsonExcel, which carries
 * the JSON-driven export logic.
 */
package cpc.app.excel;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzJsonExcelSet extends CustomMboSet {
	public ZzJsonExcelSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzJsonExcel(ms);
	}

}
