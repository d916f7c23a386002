/*
 * Closure form record that fills in default reviewers when a ticket ID is set. Only the
 * two-argument String setValue is overridden. Once the ticket is written and CHECKER is still
 * empty, it finds the MOC supervisor of the creator's plant and makes that person the checker. It
 * then looks in the supervisor's plant department for a person titled P02, who becomes reviewer,
 * and that person's supervisor becomes approver.
 */
package cpc.app.moc;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.util.MXException;

/**
 * ZZ_MOC_CLOSURE_FORM 屬性規則
 * 
 * TICKETID
 */
@SuppressWarnings("serial")
public class ZzMocClosureForm extends CustomMbo implements CustomMboRemote {
	public ZzMocClosureForm(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	// 將單引號轉為兩個單引號，避免查詢條件被破壞
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 設定屬性開窗欄位值(會再觸發屬性驗證事件)
	 */
	@Override
	public void setValue(String attributeName, String val) throws MXException, RemoteException {
		super.setValue(attributeName, val);
		
		// super.setValue runs first, so the ticket value is stored even if the lookups find
		// nothing; a filled CHECKER leaves all three fields unchanged.
		if ("TICKETID".equalsIgnoreCase(attributeName)) {
			// 預設查核人(查核人未寫入時)
			if (StringUtil.isEmpty(this.getString("CHECKER"))) {
				String personId = this.getString("CREATEBY");
				MboSetRemote supervisorMboSet = getMboSet("$PERSON", "PERSON", "personid" + " in " + "("
						+ "   select moc_supervisor FROM F_PLANT WHERE plantid in "
						+ " ( select f_plant from person where personid = " + "'" + escapeSql(personId) + "' )" + " " + ")");
				// Only the first match is used; with no supervisor found, CHECKER, REVIEWER and
				// APPROVER stay empty.
				MboRemote supervisorMbo = supervisorMboSet.getMbo(0);
				if (supervisorMbo != null) {
					String mocSupervisor = supervisorMbo.getString("PERSONID");
					// This nested setValue re-enters the override but, since the name is CHECKER,
					// only stores the value.
					this.setValue("CHECKER", mocSupervisor);
					// 預設主辦主管，看哪個guy的title是課長，
					MboSetRemote personMboSet2 = getMboSet("$PERSON", "PERSON",
							" F_DEPT=" + "'" + escapeSql(supervisorMbo.getString("F_PLANT")) + "'" + " AND TITLE='P02' ");
					MboRemote personMbo2 = personMboSet2.getMbo(0);
					if (personMbo2 != null) {
						this.setValue("REVIEWER", personMbo2.getString("PERSONID"));
						this.setValue("APPROVER", personMbo2.getString("SUPERVISOR"));
					}
				}
			}
		}
	}
	
}
