package cpc.app.pha;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * <p>Title: ZzHazopRecFailureSet</p>
 * <p>Description: ZZ_HAZOP_REC_FAILURE</p>
 */
public class ZzHazopRecFailureSet extends CustomMboSet {

	/**
	 * <p>Constructor</p>
	 * 
	 * @param ms <code>MboServerInterface</code> 
	 * @throws RemoteException
	 */
    public ZzHazopRecFailureSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * <p>getMboInstance</p>
     * 
     * @param ms <code>MboSet</code> 
     * @return ZzHazopRecFailure
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Builds ZzHazopRecFailure for each row.
        return new ZzHazopRecFailure(ms);
    }

    /**
     * <p>刪除子物件</p>
     * <p>如果有子MBOSET的資料，則全部刪除。</p>
     * 
     * @param conn
     * @param mbo
     * @throws MXException
     * @throws RemoteException
     * @throws SQLException
     */
    protected void deleteMbo(Connection conn, Mbo mbo) throws MXException, RemoteException, SQLException {
		// 下層資料的處理
    	MboSetRemote subMboSet = mbo.getMboSet("ZZ_HAZOP_REC_CAUSE");
    	// The check just skips an empty set; deleteAll alone would do the same.
    	if (!subMboSet.isEmpty()) {
    		subMboSet.deleteAll();
    	}
    	super.deleteMbo(conn, mbo);
    }

}
