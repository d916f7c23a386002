/*
 * Business object for an inspection report that keeps LOCATION and ASSETNUM editable only while
 * the record is being added, and refuses deletion while an SR number is filled in.
 */
package cpc.app.f_inspreport;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_InspReport extends Mbo {

	private static final String[] readOnlyField = new String[] { "LOCATION", "ASSETNUM" };
	private static final long serialVersionUID = 1L;

	public CustF_InspReport(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		// 只允许在新增记录的时候维护关键字段后，不能对其进行修改，若要修改只能进行删除操作
		setFieldFlag(readOnlyField, 7L, !toBeAdded());
		super.init();
	}

	public void add() throws MXException, RemoteException {
		super.add();
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		String srnum = getString("SRNUM");
		if (srnum != null && !srnum.equals("")) {
			Object[] params = { srnum };
			// The SR number is passed as the message parameter. A null or empty SRNUM lets the
			// delete go through to the parent.
			throw new MXApplicationException("access", "NoDeleteWithSR", params);
		}
		super.delete(accessModifier);
	}

}
