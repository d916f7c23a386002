/*
 * Validates a person ID field against PERSON and builds its lookup list by app and by attribute
 * name. In apps listed in SPECIAL_APP_LIST the list shows active, titled people with no hyphen in
 * the display name, filtered by department. Elsewhere it filters on the record's plant and
 * department and adds a role flag chosen by which attribute is being looked up.
 */
package cpc.app.common;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPlantDepPersonid extends MAXTableDomain {

	private static List<String> SPECIAL_APP_LIST = new ArrayList<String>();

	static {
		SPECIAL_APP_LIST.add("ZZ_REPNIKRQ");
		SPECIAL_APP_LIST.add("PLUSGPM");
		SPECIAL_APP_LIST.add("ZZ_WO_INSP");
	};

	public FldPlantDepPersonid(MboValue mbv) {
		super(mbv);
		setRelationship("PERSON", "personid=:" + mbv.getAttributeName());
		String targetAttribute[] = { mbv.getAttributeName() };
		String fromAttribute[] = { "PERSONID" };
		setLookupKeyMapInOrder(targetAttribute, fromAttribute);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// A null attribute name becomes empty, so the equals checks below never throw.
		String attrName = getMboValue().getAttributeName();

		attrName = (attrName == null) ? "" : attrName;

		String appName = null;

		if (getMboValue().getMbo().getThisMboSet() != null) {
			appName = getMboValue().getMbo().getThisMboSet().getApp();
		}

		if (SPECIAL_APP_LIST.contains(appName)) {

			StringBuffer criteria = new StringBuffer();
			criteria.append("STATUS='ACTIVE' and title is not null and displayname not like '%-%' ");
			if (!getMboValue("F_DEPT").isNull()) {
				criteria.append(" AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'");
			}

			setListCriteria(criteria.toString());
		} else {

			String criteria = "1=1";
			criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
			criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";

			if (attrName.equals("F_APPROVER2")) {
				// F_APPROVER2 checks F_B05, F_REVIEWER checks F_B06 and WOL1 checks F_B02, each
				// accepting 1 or 2; any other attribute gets no flag filter.
				criteria += " AND (F_" + "B05" + "=1 OR " + "F_" + "B05" + "=2)";
			} else if (attrName.equals("F_REVIEWER")) {
				criteria += " AND (F_" + "B06" + "=1 OR " + "F_" + "B06" + "=2)";
			} else if (attrName.equals("WOL1")) {
				criteria += " AND (F_" + "B02" + "=1 OR " + "F_" + "B02" + "=2)";
			}

			// With plant or department missing, the whole criteria built above is replaced by a
			// single match on plant 'NOTHING~', which drops the department and flag filters.
			if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
				criteria = " F_PLANT='NOTHING~'";
			}

			setListCriteria(criteria);
		}

		return super.getList();
	}

}
