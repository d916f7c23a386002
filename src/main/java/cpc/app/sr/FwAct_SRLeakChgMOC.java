/*
 * When the source record's ZZ_IS_LEAK_TYPE equals LEAK, ignoring case, adds one record through the
 * ZZ_MOC_LK relationship and fills it from the source. The new record gets the next ZZ_LKCHG
 * ticket number, the source's ticket id and uid, location and description, and the department of
 * the PERSON row matching REPORTEDBYID. Any other leak type leaves the source and its relationship
 * untouched.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FwAct_SRLeakChgMOC implements ActionCustomClass {

	public FwAct_SRLeakChgMOC() {
	}

	public void applyCustomAction(MboRemote mbo, Object[] value) throws MXException, RemoteException {
		if ("LEAK".equalsIgnoreCase(mbo.getString("ZZ_IS_LEAK_TYPE"))) {
			//ZZ_IS_LEAK_TYPE=LEAK時，用ZZ_MOC_LK關係集新增夾檔更換工單
			MboSetRemote mocSet = mbo.getMboSet("ZZ_MOC_LK");
			// The cast requires the ZZ_MOC_LK set to create CustSR objects; any other type fails
			// with ClassCastException before any field is set.
			CustSR newMoc = (CustSR) mocSet.add();
			//取ZZ_LKCHG的流水編號
			String lkTicketid = newMoc.getTicketID("ZZ_LKCHG");
			newMoc.setValue("TICKETID", lkTicketid, 11L);
			newMoc.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
			//用REPORTEDBYID抓DEPT
			MboSetRemote personset = newMoc.getMboSet("$PERSON", "PERSON",
					"personid='" + mbo.getString("REPORTEDBYID").replace("'", "''") + "' ");
			// getMbo(0) returns null when no PERSON row matches REPORTEDBYID; F_APPLYDEPT is then
			// left unset.
			MboRemote person = personset.getMbo(0);
			if (person != null) {
				newMoc.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
			}
			//設定原始表單編號
			newMoc.setValue("ORIGRECORDID", mbo.getString("TICKETID"), 11L);
			//來源單的TICKETUID
			newMoc.setValue("ZZ_REF_OBJ_ID", mbo.getString("TICKETUID"));
			// F_APPNAME and CLASS use the same ZZ_LKCHG key that numbered the ticket above.
			newMoc.setValue("F_APPNAME", "ZZ_LKCHG");
			newMoc.setValue("CLASS", "ZZ_LKCHG");
			newMoc.setValue("ZZ_MOC_RESTOREDAYS", "183");
			newMoc.setValue("LOCATION", mbo.getString("LOCATION"));
			newMoc.setValue("F_MOCNAME", mbo.getString("DESCRIPTION"));
			newMoc.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"));
			newMoc.setValueNull("REPORTEDBY", 11L);
			newMoc.setValue("ZZ_MOC_ISLKCHG", true);
			newMoc.setValue("F_ISTEMP", true);
		}
	}

}
