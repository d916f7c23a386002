/*
 * Stand-in for the host's set of the result-set columns an application offers (object
 * RESULTSETCOLS, one row a column of an application).
 */
package psdi.app.rsconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class ResultSetColsSet extends MboSet implements ResultSetColsSetRemote {
	public ResultSetColsSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/** This set, holding the columns of the application. */
	public MboSetRemote getAttributesForApp(String app) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat("app = :1");
		sqf.setObject(1, "RESULTSETCOLS", "APP", app);
		setWhere(sqf.format());
		reset();
		return this;
	}
}
