/*
 * Material actuals set. It can fill new rows from selected INVRESERVE rows by copying attributes
 * that are paired by position.
 */
package cpc.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 工單實際領用材料(MATUSETRANS)的集合
 */
public class CustMatUseTransSet extends MboSet implements CustMatUseTransSetRemote {

	public CustMatUseTransSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * 將選取的預留料(INVRESERVE)逐筆帶入為實際領用材料：料號、倉庫、儲位及預留數量
	 */
	public void copyInvReserveSet(MboSetRemote invReserveSet) throws MXException, RemoteException {
		// Paired by index with destAttributes: LOCATION goes to STORELOC, and RESERVEDQTY goes to
		// QUANTITY.
		String[] srcAttributes = { "ITEMSETID", "ITEMNUM", "LOCATION", "BINNUM", "RESERVEDQTY" };
		String[] destAttributes = { "ITEMSETID", "ITEMNUM", "STORELOC", "BINNUM", "QUANTITY" };
		// Uses the inherited MboSet copy with the two attribute lists.
		copy(invReserveSet, srcAttributes, destAttributes);
	}
}
