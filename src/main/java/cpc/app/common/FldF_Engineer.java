/*
 * Responsible engineer lookup on a person ID, where both the list and the follow-up action depend
 * on the running application. The one application in SPECIAL_APP_LIST gets a broader list of
 * active people filtered by the reporter's department, and picking an engineer copies that
 * engineer's supervisor into ZZ_RNIK_LEADER. All other applications list only TITLE P04 people,
 * filtered by F_APPLYDEPT when it is filled.
 */
package cpc.app.common;

import com.ibm.ism.content.mriu.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/***
 * 责任工程师
 */
public class FldF_Engineer extends MAXTableDomain {
	private static List<String> SPECIAL_APP_LIST = new ArrayList<String>();
	static {
		SPECIAL_APP_LIST.add("ZZ_REPNIKRQ"); // 修改委外申請
	}

	public FldF_Engineer(MboValue mbv) {
		super(mbv);
		// The relationship and key map tie this field to PERSON by PERSONID, with the chosen
		// PERSONID written back into F_ENGINEER.
		setRelationship("PERSON", "personid=:" + mbv.getAttributeName());
		String[] targetKeys = new String[] { "F_ENGINEER" };
		String[] sourceKeys = new String[] { "PERSONID" };
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		String appName = null;
		if (mbo.getThisMboSet() != null) {
			appName = mbo.getThisMboSet().getApp();
		}
		StringBuffer criteria = new StringBuffer();
		// With no application on the set, appName stays null and the general P04 criteria apply.
		if (SPECIAL_APP_LIST.contains(appName)) { // 修改委外申請
			criteria.append("STATUS='ACTIVE' and title is not null and displayname not like '%-%' ");
			// The department filter is added only when the reporter's department is non-empty;
			// otherwise every matching active person is listed.
			if (!StringUtil.isEmpty(mbo.getString("F_REPORTEDBY.F_DEPT"))) {
				criteria.append(" AND F_DEPT='" + mbo.getString("F_REPORTEDBY.F_DEPT").replace("'", "''") + "'");
			}
		} else {
			criteria.append("TITLE='P04' ");
			if (!getMboValue("F_APPLYDEPT").isNull()) {
				// Quotes in the department are doubled so the value stays inside the SQL literal.
				criteria.append(" AND F_DEPT='" + getMboValue("F_APPLYDEPT").getString().replace("'", "''") + "'");
			}
		}
		super.setListCriteria(criteria.toString());
		return super.getList();
	}

	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		String appName = null;
		if (mbo.getThisMboSet() != null) {
			appName = mbo.getThisMboSet().getApp();
		}
		if (SPECIAL_APP_LIST.contains(appName)) { // 修改委外申請
			String supervisor = mbo.getString("F_ENGINEER.SUPERVISOR");
			// An empty supervisor leaves ZZ_RNIK_LEADER unchanged instead of clearing it.
			if (!StringUtil.isEmpty(supervisor)) {
				// Written with NOACCESSCHECK, so a read-only leader field does not block the copy.
				mbo.setValue("ZZ_RNIK_LEADER", supervisor, MboConstants.NOACCESSCHECK);
			}
		}
		super.action();
	}

}
