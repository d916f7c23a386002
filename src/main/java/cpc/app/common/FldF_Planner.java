/*
 * Validates a person ID field against PERSON rows, narrows its lookup list, and once a valid ID is
 * entered copies that person's department onto the current record, plus plant and supervisor in
 * most apps. Both getList and action branch on the same test: whether the owning set's app is in
 * SPECIAL_APP_LIST. In those apps the list shows active, titled people with no hyphen in the
 * display name, filtered by department. Elsewhere it shows people with F_B01 or F_B02 equal to 1,
 * filtered by plant and department. getList rewrites the list criteria on every call, so no
 * earlier filter carries over.
 */
package cpc.app.common;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldF_Planner extends MAXTableDomain {

	/**
	 * App names that switch both the list filter and the copied fields to the department-only
	 * behaviour; the list is static and shared by every instance, and a null app name never
	 * matches it.
	 */
	private static List<String> SPECIAL_APP_LIST = new ArrayList<String>();

	static {
		SPECIAL_APP_LIST.add("ZZ_REPNIKRQ");
		SPECIAL_APP_LIST.add("PLUSGPM");
		SPECIAL_APP_LIST.add("ZZ_WO_INSP");
	};

	public FldF_Planner(MboValue mbv) {
		super(mbv);
		// The relationship matches the PERSON row of the entered ID, so an unknown ID is refused;
		// getList sets the list's filter through setListCriteria each time the list is opened.
		setRelationship("PERSON", "personid=:" + mbv.getAttributeName());
		String atts[] = { mbv.getAttributeName() };
		String targetatts[] = { "PERSONID" };
		setLookupKeyMapInOrder(atts, targetatts);
	}

	public MboSetRemote getList() throws psdi.util.MXException,
			java.rmi.RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		String appName = null;
		// A record outside a set has no app name, so appName stays null and the non-special branch
		// is taken.
		if (mbo.getThisMboSet() != null) {
			appName = mbo.getThisMboSet().getApp();
		}

		StringBuffer criteria = new StringBuffer();

		if (SPECIAL_APP_LIST.contains(appName)) {
			criteria.append("STATUS='ACTIVE' and title is not null and displayname not like '%-%' ");
			// Quotes are doubled before the value is spliced into SQL, so a department A'B becomes
			// 'A''B'.
			if (!getMboValue("F_DEPT").isNull()) {
				criteria.append(" AND F_DEPT='"
						+ getMboValue("F_DEPT").getString().replace("'", "''") + "'");
			}
		} else {
			// The 1=1 clause gives every later clause a leading AND to attach to, even when no
			// plant filter is added.
			criteria.append("1=1 ");
			// If reading F_PLANT throws MXApplicationException, the exception leaves the try
			// before the flag clause, so the plant filter and the F_B01/F_B02 condition are both
			// skipped and only the department filter remains.
			try {
				if (!getMboValue("F_PLANT").isNull()) {
					criteria.append(" AND F_PLANT='"
							+ getMboValue("F_PLANT").getString().replace("'", "''") + "'");
				}

				criteria.append(" AND (F_B01=1 OR F_B02=1)");
			} catch (MXApplicationException e) {
				e.printStackTrace();
			}

			if (!getMboValue("F_DEPT").isNull()) {
				criteria.append(" AND F_DEPT='"
						+ getMboValue("F_DEPT").getString().replace("'", "''") + "'");
			}
		}

		setListCriteria(criteria.toString());

		return super.getList();
	}


	/**
	 * Runs after the base validation; the special apps copy only F_DEPT, other apps copy plant,
	 * department and supervisor.
	 */
	public void action() throws psdi.util.MXException,
			java.rmi.RemoteException {
		super.action();
		String appName = null;
		if (getMboValue().getMbo().getThisMboSet() != null) {
			appName = getMboValue().getMbo().getThisMboSet().getApp();
		}

		if (SPECIAL_APP_LIST.contains(appName)) {
			String personid;
			personid = this.getMboValue().getString();
			Mbo currentMbo = this.getMboValue().getMbo();
			// The entered ID is matched without any flag condition here; only the first row is
			// used.
			MboSetRemote personSet = currentMbo.getMboSet("$PLANNER",
					"PERSON", "PERSONID='" + personid.replace("'", "''") + "' ");
			if (!personSet.isEmpty()) {
				MboRemote person = personSet.getMbo(0);
				if (!StringUtil.isEmpty(person.getString("F_DEPT"))) {
					this.getMboValue("F_DEPT").setValue(
							person.getString("F_DEPT"),
							11L);
				} else {
					this.getMboValue("F_DEPT")
							.setValueNull(11L);
				}
			}
		} else {

			String personid;
			personid = this.getMboValue().getString();

			Mbo currentMbo = this.getMboValue().getMbo();
			// This lookup also accepts F_B01 = 2, so a person with F_B01 = 2 and F_B02 = 0 fills
			// plant and department even though the list filter would not show them.
			MboSetRemote personSet = currentMbo.getMboSet("$PLANNER",
					"PERSON", "PERSONID='" + personid.replace("'", "''") + "' AND (F_B01 = 1 OR F_B01 = 2 OR F_B02 = 1)");
			if (!personSet.isEmpty()) {
				MboRemote person = personSet.getMbo(0);
				try {
					if (!StringUtil.isEmpty(person.getString("F_PLANT"))) {
						this.getMboValue("F_PLANT").setValue(
								person.getString("F_PLANT"),
								11L);
					} else {
						this.getMboValue("F_PLANT")
								.setValueNull(11L);
					}
				} catch (MXApplicationException e) {
					e.printStackTrace();
				}
				if (!StringUtil.isEmpty(person.getString("F_DEPT"))) {
					this.getMboValue("F_DEPT").setValue(
							person.getString("F_DEPT"),
							11L);
				} else {
					this.getMboValue("F_DEPT")
							.setValueNull(11L);
				}

				refreshPersons(currentMbo, person);
			} else {
				// When the ID matches no qualifying person, only SUPERVISOR is cleared, and only
				// on work order, PM or SR records; plant and department keep their values.
				Mbo mbo = this.getMboValue().getMbo();
				if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")
						|| mbo.isBasedOn("SR")) {
					this.getMboValue("SUPERVISOR").setValueNull(
							11L);
				}
			}
		}

	}
	
	/**
	 * Copies the person's supervisor to SUPERVISOR on work order, PM or SR records and clears it
	 * when the person has none; other record types are left untouched.
	 */
	private void refreshPersons(MboRemote mbo, MboRemote person)
			throws RemoteException, MXException {
		if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")
				|| mbo.isBasedOn("SR")) {
			String supervisor = person.getString("SUPERVISOR");
			if (supervisor != null && !supervisor.equals("")) {
				getMboValue("SUPERVISOR").setValue(supervisor,
						11L);
			} else {
				getMboValue("SUPERVISOR").setValueNull(11L);
			}
		}
	}
}
