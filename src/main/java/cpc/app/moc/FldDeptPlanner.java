/*
 * Domain for planner fields that checks entries against PERSON by person id. It limits the
 * selectable list to active people whose F_B01 is 1 or 2, narrowed to the department already
 * chosen on the record. The attribute decides which department field is read: F_PLANNER uses
 * F_DEPT, and DEPT_PLANNER uses DEPTID.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDeptPlanner extends MAXTableDomain {

	public FldDeptPlanner(MboValue ff) {
		super(ff);
		// Binds the lookup to this attribute's own value; for F_PLANNER the relationship becomes
		// personid=:F_PLANNER.
		setRelationship("PERSON", "personid=:" + ff.getAttributeName());
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		StringBuffer sbrTemp = new StringBuffer();
		String field = this.getMboValue().getAttributeName();

		sbrTemp.append("STATUS='ACTIVE' AND (F_B01=1 OR F_B01=2) ");

		if("F_PLANNER".equalsIgnoreCase(field)){
			if(!this.getMboValue("F_DEPT").isNull()){
				sbrTemp.append(new StringBuilder(" AND F_DEPT='")
				.append(this.getMboValue("F_DEPT").getString().replace("'", "''"))
				.append("'").toString());
			}
		} else if("DEPT_PLANNER".equalsIgnoreCase(field)) {
			if(!this.getMboValue("DEPTID").isNull()){
				sbrTemp.append(new StringBuilder(" AND F_DEPT='")
				.append(this.getMboValue("DEPTID").getString().replace("'", "''"))
				.append("'").toString());
			}
		}

		this.setListCriteria(sbrTemp.toString());

		return super.getList();
	}
}
