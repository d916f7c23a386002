/*
 * Form object with four hooks. On add it fills REPORT_DEPTID from the current user's person
 * record. On init it locks TICKETID and REPORT_TYPE once a registration number exists. On save it
 * stamps update and status dates. On delete it removes its ZZ_MOC_COLL_RECORD children first.
 */
package cpc.app.zz;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class ZzMocCtrForm extends CustomMbo {

	public ZzMocCtrForm(MboSet ms) throws RemoteException {
		super(ms);
	}
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		try {
			UserInfo ui = this.getThisMboSet().getUserInfo();
			// This step is skipped when there is no user or the user has no person id. A
			// RemoteException here is printed, not rethrown.
			if (ui != null && !StringUtil.isEmpty(ui.getPersonId())) {
				// 申請人員資料帶入
				MboSetRemote personset = this.getMboSet("person", "PERSON",
						"personid='" + ui.getPersonId() + "'");
				// Only the first matching person is read.
				MboRemote person = personset.getMbo(0);
				
				// 申請人員之部門名稱帶入
				String deptId = person.getString("F_DEPT");
				this.setValue("REPORT_DEPTID", deptId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void init() throws MXException {
		super.init();
		try {
			// 無法更改 ticketid & report_type 值
			if (!StringUtil.isEmpty(this.getString("MOC_CTR_REGNO"))) {
				// Once MOC_CTR_REGNO is filled, the two fields whose actions derive it become
				// read-only, so the number cannot drift away from them.
				this.setFieldFlag("TICKETID", MboConstants.READONLY, true);
				//申報類型
				this.setFieldFlag("REPORT_TYPE", MboConstants.READONLY, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	protected void save() throws MXException, RemoteException {
		// 記錄異動時間與人員
		if (isModified()) {
			// The stamps are set before super.save() so that they are written in this same save.
			setValue("UPDATEDATE", new Date());
			setValue("UPDATEBY", getUserInfo().getLoginID());
		}
		if (isModified("STATUS")) {
			setValue("STATUSDATE", new Date());
		}
		
		super.save();	
	}
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		//刪除子資料表單 ZZ_MOC_COLL_RECORD
		MboSetRemote collRecordSet = getMboSet("ZZ_MOC_COLL_RECORD");
		// The child records are deleted before the form itself.
		collRecordSet.deleteAll();		
		super.delete(accessModifier);
	}
}
