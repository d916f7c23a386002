/*
 * Person field for task assignment. The relationship ties the value to its PERSON row, the lookup
 * list is narrowed to eligible staff, and each change copies that person's department fields onto
 * the record.
 */
package cpc.app.pssr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPssrTaskAssignPersonId extends MAXTableDomain {

	public FldPssrTaskAssignPersonId(MboValue mbv) {
		super(mbv);
		// The relationship matches the PERSON row of the entered ID, so an unknown ID is refused.
		setRelationship("PERSON", "personid=:personid");
		String[] targetKeys = {"PERSONID"};
		String[] sourceKeys = {"PERSONID"};		
		this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// STATUS-人員狀態、TITLE-職等必須為 P 2~4
		String criteria = "STATUS='ACTIVE' and title is not null and displayname not like '%-%' and TITLE in ('P02','P03','P04') and PERSONID not like 'M%' ";
		setListCriteria(criteria);
		return super.getList();
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		
		Mbo mbo = getMboValue().getMbo();
		
		// Clearing the person also clears F_DEPT and DEPARTMENT. Otherwise both are read through
		// the PERSON relationship of the new value.
		if (getMboValue().isNull()) {
			mbo.setValueNull("F_DEPT");
			mbo.setValueNull("DEPARTMENT");  // 部門
		}else{
			mbo.setValue("F_DEPT", mbo.getString("PERSON.F_DEPT"));
			mbo.setValue("DEPARTMENT", mbo.getString("PERSON.DEPARTMENT"));
		}
	}
}
