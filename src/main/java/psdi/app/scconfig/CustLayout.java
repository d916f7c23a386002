/*
 * Layout record whose delete also removes the inbox configuration rows tied to the same layout id.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class CustLayout extends Layout {
    public CustLayout(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		SqlFormat sqf = new SqlFormat(getUserInfo(),"layoutid = :1");
		sqf.setLong(1, getLong("layoutid"));
		// The set name includes this record's unique id, so each layout reads its own related set.
		MboSetRemote mocInbxconfig = getMboSet("$MOCINBXCONFIG_"+getUniqueIDValue(), "MOCINBXCONFIG", sqf.format());
		mocInbxconfig.deleteAll(2L);
	}
}
