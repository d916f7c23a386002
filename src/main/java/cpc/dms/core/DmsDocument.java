/*
 * A document record that stamps creator and change fields on save. It allows deletion only of a
 * first-version draft, removing its related info and field-value records first.
 */
package cpc.dms.core;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class DmsDocument extends CustomMbo {
	public DmsDocument(MboSet ms) throws RemoteException {
        super(ms);
	}
	
	protected void save() throws MXException, RemoteException {
		if (this.isNew()) {
			this.setValue("CREATEBY", this.getUserInfo().getLoginID());
		}
		
		// This check is independent of the isNew branch, so a new record that reports itself
		// modified gets change stamps as well as CREATEBY.
		if (this.isModified()) {
			this.setValue("CHANGEDATE", new Date());
			this.setValue("CHANGEBY", this.getUserInfo().getLoginID());
		}
		
		super.save();
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		System.out.println("###  DmsDocument delete (accessModifier="+ accessModifier +")");
		
		String status = this.getString("STATUS");
		double currentVersion = this.getDouble("CURRENT_VERSION");
		
		// The comparison is exact: version 1.0 with status DRAFT is deleted, while version 1.1 or
		// any other status throws a CustomMsg error instead.
		if (currentVersion == 1.0 && "DRAFT".equals(status)) {
			// Related info and field-value rows are deleted before the document itself.
			MboSetRemote relMboSet = this.getMboSet("DMS_DOCINFO");
			relMboSet.deleteAll();
			relMboSet = this.getMboSet("DMS_DOC_FIELD_VALUE");
			relMboSet.deleteAll();
			
			super.delete(accessModifier);
		} else {
			String[] params = { "文件版本大於1.0或狀態不為DRAFT，無法刪除此文件" };
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
		}
	}
}
