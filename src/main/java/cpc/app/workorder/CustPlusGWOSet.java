/*
 * Work-order set that creates CustPlusGWO objects for its rows. When a work order is deleted from
 * the database, it first deletes the records reached through that work order's F_WORK_REQUEST
 * relationship, so they are not left behind.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGWOSet;
import psdi.util.MXException;

public class CustPlusGWOSet extends PlusGWOSet
		implements CustPlusGWOSetRemote {
	public CustPlusGWOSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new CustPlusGWO(mboset);
	}

	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		//std delete: 工單刪除
		//this set:   需代刪情工單工程規劃要求 F_WORK_REQUEST
		MboSetRemote msr = mbo.getMboSet("F_WORK_REQUEST");
		// The isEmpty check means deleteAll is only called when the relationship actually returns
		// rows.
		if (!msr.isEmpty()) {
			msr.deleteAll();
		}
		// The child records are removed before the parent row's own delete runs.
		super.deleteMbo(con, mbo);
	}	
}
