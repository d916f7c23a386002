/*
 * Record set that creates ZzRegionMain rows. On delete it first removes the rows reached through
 * the ZZ_REGION and ZZ_REGION_FORE relationships, then deletes the record itself.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzRegionMainSet extends CustomMboSet {
	public ZzRegionMainSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzRegionMain(ms);
	}
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		
		MboSetRemote mboSet = mbo.getMboSet("ZZ_REGION");
		if(!mboSet.isEmpty()) {
			mboSet.deleteAll();
		}
		
		mboSet = mbo.getMboSet("ZZ_REGION_FORE");
		if(!mboSet.isEmpty()) {
			mboSet.deleteAll();
		}
		
		// The base delete runs last, after both child sets have been handled.
		super.deleteMbo(con, mbo);
	}
}
