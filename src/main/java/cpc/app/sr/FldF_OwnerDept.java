package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 設備所屬部門(F_OWNERDEPT)：部門的預設成本(F_COST)及危險等級(F_DANGERLEVEL)取自 F_DEPT
 */
public class FldF_OwnerDept extends MboValueAdapter {

	public FldF_OwnerDept(MboValue mbv) {
		super(mbv);
	}

	public String getDefaultCost(String ownerDept, String siteid) throws MXException, RemoteException {
		MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT_COST", "F_DEPT", "DEPTID='"
				+ ownerDept.replace("'", "''") + "' and SITEID='" + (siteid == null ? "" : siteid.replace("'", "''")) + "'");
		return deptSet.isEmpty() ? "" : deptSet.getMbo(0).getString("F_COST");
	}

	public String getDefaultDangerLevel(String ownerDept) throws MXException, RemoteException {
		MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT_DANGER", "F_DEPT", "DEPTID='"
				+ ownerDept.replace("'", "''") + "'");
		return deptSet.isEmpty() ? "" : deptSet.getMbo(0).getString("F_DANGERLEVEL");
	}
}
