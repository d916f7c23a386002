/*
 * Narrows the reported-by lookup for records flagged ZZ_MOC_ISLKCHG: persons come from the
 * ZZ_PERSON_LK domain and the chosen PERSONID maps back into REPORTEDBY, while other records get
 * the inherited list.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkReportedBy;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldTkReportedBy extends FldTkReportedBy{
	public CustFldTkReportedBy(MboValue mbv) throws RemoteException,MXException{
		super(mbv);
	}
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mbo = this.getMboValue().getMbo();
		boolean isLkchg = mbo.getBoolean("ZZ_MOC_ISLKCHG");
		if(isLkchg){
			this.setDomainId("ZZ_PERSON_LK");//domain of valid persons
	        String[] targetKeys = new String[]{"REPORTEDBY"};
	        String[] sourceKeys = new String[]{"PERSONID"};
	        this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
		}
		return super.getList();
	}
}
