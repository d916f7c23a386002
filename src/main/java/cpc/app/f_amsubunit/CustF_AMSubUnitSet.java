/*
 * Serves as the collection for sub-unit records and builds each one as a CustF_AMSubUnit. When a
 * sub-unit is deleted, its F_AMMI children are deleted first and then the row itself.
 */
package cpc.app.f_amsubunit;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXException;

public class CustF_AMSubUnitSet extends CustomMboSet implements CustomMboSetRemote {
	private static final long serialVersionUID = 1L;
	private static final String MI_SET_NAME = "F_AMMI";

	public CustF_AMSubUnitSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new CustF_AMSubUnit(ms);
	}
	
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		MboSetRemote fAMMISet = mbo.getMboSet(MI_SET_NAME);
		// The emptiness check skips the bulk delete when the sub-unit has no F_AMMI rows.
		if(!fAMMISet.isEmpty()) {
			fAMMISet.deleteAll();
		}
		// The parent row is deleted only after its children are removed.
		super.deleteMbo(con, mbo);
	}
}
