/*
 * Record set that creates ZzRegion rows and, when one is deleted, also deletes its ZZ_REGIONLINE
 * rows before the base delete.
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

public class ZzRegionSet extends CustomMboSet {
	public ZzRegionSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzRegion(ms);
	}
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		// 删除关联的ZZ_REGIONLINE记录
		MboSetRemote workRequestSet = mbo.getMboSet("ZZ_REGIONLINE");
		// The emptiness check skips the delete call when there are no line rows; the base delete
		// still runs either way.
		if(!workRequestSet.isEmpty()) {
			workRequestSet.deleteAll();
		}
		
		super.deleteMbo(con, mbo);
	}
}
