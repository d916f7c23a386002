/*
 * After the inherited field action runs, copies the department of the related original work order
 * into the record's own department, but only when the record's set belongs to a listed
 * application.
 */
package cpc.plusg.app.ticket;

import com.ibm.ism.content.mriu.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.ticket.PlusGFldTkOrigRecordId;
import psdi.util.MXException;

public class CustOrigRecordId extends PlusGFldTkOrigRecordId {
	private static List<String> SPECIAL_APP_LIST = new ArrayList<String>();
	static {
		SPECIAL_APP_LIST.add("ZZ_REPNIKRQ");
	}
	
	public CustOrigRecordId(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboRemote mbo = this.getMboValue().getMbo();
		String appName = null;
		if( mbo.getThisMboSet() != null ) {
			appName = mbo.getThisMboSet().getApp();
		}
		
		// A record with no owning set keeps a null app name, which the list never contains, so
		// nothing is copied.
		if( SPECIAL_APP_LIST.contains(appName) ) {
			// Workorderからの引き継ぎ
			String dept = mbo.getString("ORIGWO.F_DEPT");
			if( !StringUtil.isEmpty(dept) ) {
				mbo.setValue("F_DEPT", dept, MboConstants.NOACCESSCHECK);
			}
		}
	}
}
