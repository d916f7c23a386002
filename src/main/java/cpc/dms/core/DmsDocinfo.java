/*
 * A document-info record that stamps its creator's login on first save and logs each delete before
 * handing it to the standard delete.
 */
package cpc.dms.core;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class DmsDocinfo extends CustomMbo {
	public DmsDocinfo(MboSet ms) throws RemoteException {
        super(ms);
	}
	
	protected void save() throws MXException, RemoteException {
		// Only new records get CREATEBY, so later saves keep the original creator.
		if (this.isNew()) {
			this.setValue("CREATEBY", this.getUserInfo().getLoginID());
		}
		super.save();
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		System.out.println("###  DmsDocinfo delete (accessModifier="+ accessModifier +")");
		
		this.getString("VERSION_STATUS");
		
		super.delete(accessModifier);
	}
}
