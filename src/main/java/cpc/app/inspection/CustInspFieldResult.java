/*
 * Inspection field result that stamps the current person and time as its entry user and date
 * whenever it is saved with changes.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.inspection.InspFieldResult;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class CustInspFieldResult extends InspFieldResult{

	public CustInspFieldResult(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	protected void save() throws MXException, RemoteException {

        if (isModified()) {
        	UserInfo userInfo = getUserInfo();
        	// Without user info the stamp is skipped, but the save still goes ahead.
        	if(userInfo != null) {
        		this.setValue("ENTEREDBY", userInfo.getPersonId());
        		this.setValue("ENTEREDDATE", new Date());
        	}
        }
        super.save();
    }

}
