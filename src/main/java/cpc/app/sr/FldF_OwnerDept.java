/*
 * Field class for the owner department. Its two lookups read the default cost and the danger level
 * from F_DEPT through named sets on the current record.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 設備所屬部門(F_OWNERDEPT)：部門的預設成本(F_COST)及危險等級(F_DANGERLEVEL)取自 F_DEPT
 */
public class FldF_OwnerDept extends MboValueAdapter {

	public FldF_OwnerDept(MboValue mbv) {
		super(mbv);
	}

	public String getDefaultCost(String ownerDept, String siteid) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1 and SITEID=:2");
		sqf.setObject(1, "F_DEPT", "DEPTID", ownerDept);
		// A null site is bound as an empty string.
		sqf.setObject(2, "F_DEPT", "SITEID", siteid == null ? "" : siteid);
		// Its own set name, separate from the danger-level lookup, which uses a different filter.
		MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT_COST", "F_DEPT", sqf.format());
		// First match's F_COST, or an empty string when no row matches.
		return deptSet.isEmpty() ? "" : deptSet.getMbo(0).getString("F_COST");
	}

	public String getDefaultDangerLevel(String ownerDept) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1");
		sqf.setObject(1, "F_DEPT", "DEPTID", ownerDept);
		// Filters on department only, with no site condition, so the first matching department row
		// on any site is used.
		MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT_DANGER", "F_DEPT", sqf.format());
		return deptSet.isEmpty() ? "" : deptSet.getMbo(0).getString("F_DANGERLEVEL");
	}
}
