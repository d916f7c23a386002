/*
 * Reacts to a change of work type on records whose origrecordclass is not SR, deriving or
 * resetting department, plant, planner, PROBLEMCODE rules and the fields mapped from the work
 * type. Inspection types other than INSP6 get a site-based plant and department. Other types clear
 * those fields and the inspection or damage type, then set F_PLANNER from getDefaultPerson. After
 * either branch, FldF_Dept's action runs on the same value, PROBLEMCODE is made required or
 * read-only from the location, and the F_WORKTYPE row for the type supplies WORKTYPE and the RFW
 * number. A final check on CustSR's application name runs for every record.
 */
package cpc.app.common;

import cpc.app.sr.CustSR;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.workorder.WO;
import psdi.mbo.MboConstants;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Worktype extends MboValueAdapter {

	private static final String RELATION_LOCATION = "LOCATION";

	public FldF_Worktype(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbovalue = getMboValue();
		Mbo mbo = mbovalue.getMbo();
		// Records that originated as SR skip every derivation below; only the final
		// application-name check runs for them.
		if (mbo.getString("origrecordclass") != null
				&& (!mbo.getString("origrecordclass").equals("SR"))) {

			String rfwField = null;
			String worktypeField = "WORKTYPE";
			// WO and SR write the RFW number to different fields, and SR gets a null worktypeField
			// so WORKTYPE is never written for it. A WO first gets F_INSPMETHOD 'OT', which the
			// non-inspection branch then clears again.
			if (mbo instanceof WO) {
				rfwField = "PLUSGRFWNUM";
				mbo.setValue("F_INSPMETHOD", "OT", 11L);
			} else if (mbo instanceof SR) {
				rfwField = "F_PLUSGRFWNUM";
				worktypeField = null;
			}
			// An emptied work type only clears the mapped fields and returns, skipping the
			// department, planner and problem-code steps.
			if (mbovalue.isNull()) {
				reset(mbo, rfwField, worktypeField);
				return;
			}
			String wotype = mbovalue.getString();

			// For example, INSP3 takes this branch, while INSP6 or any type not starting with INSP
			// takes the else branch.
			if (wotype != null && wotype.startsWith("INSP")
					&& (!wotype.equals("INSP6"))) {

				String f_dept = "";
				String f_plant = "";

				String siteid = mbo.getInsertSite();
				siteid = (siteid == null) ? "" : siteid;

				// Only site M70 yields values (department 7720, plant 7700); every other site, or
				// a null insert site, sets both to an empty string.
				if (siteid.equals("M70")) {
					f_dept = "7720";
					f_plant = "7700";
				}

				mbo.setValue("F_DEPT", f_dept);
				mbo.setValue("F_PLANT", f_plant);
			} else {

				if (mbo instanceof WO) {
					mbo.setValueNull("F_INSPMETHOD",
							11L);
				} else if (mbo instanceof SR) {
					mbo.setValueNull("F_DAMAGETYPE",
							11L);
				}

				String f_ownerdept = mbo.getString("LOCATION.F_OWNERDEPT");
				f_ownerdept = (f_ownerdept == null) ? "" : f_ownerdept
						.toUpperCase();

				String loc = mbo.getString("LOCATION.LOCATION");
				String classstructureid = mbo
						.getString("LOCATION.CLASSSTRUCTUREID");

				getFailureCode(classstructureid, loc);

				mbo.getString("LOCATION.SITEID");

				mbo.setValueNull("F_DEPT", 11L);
				mbo.setValueNull("F_PLANT", 11L);

				// getDefaultPerson returns null when F_PLANT or F_DEPT is null, and in that case
				// F_PLANNER is cleared.
				MboRemote personMbo = getDefaultPerson("PLANNER", getMboValue()
						.getMbo());
				if (personMbo == null) {
					mbo.setValueNull("F_PLANNER", 11L);
				} else {
					mbo.setValue("F_PLANNER", personMbo.getString("PERSONID"),
							11L);
				}

			}

			// FldF_Dept is built on this work type value, not on F_DEPT, and its action runs after
			// both branches, inspection types included.
			FldF_Dept fldDept = new FldF_Dept(mbovalue);
			fldDept.action();

			String location = mbo.getString("LOCATION");
			String locType = mbo.getString("LOCATION.TYPE");
			String classstructureId = mbo.getString("LOCATION.CLASSSTRUCTUREID");

			
			// PROBLEMCODE becomes required and editable only when the record has a location with a
			// classification, the location type is PRODUCTION or PIPE, and the work type is
			// non-inspection or INSP6; for example, a PIPE location with INSP2 makes it read-only
			// and clears it.
			if (!location.equals("") 
					&& !classstructureId.equals("") 
					&& (locType.equals("PRODUCTION") || locType.equals("PIPE"))
					&& (!wotype.startsWith("INSP") || wotype.equals("INSP6"))) {
				mbo.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, true);
				mbo.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, false);
			} else {
				mbo.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
				mbo.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true);
				mbo.setValueNull("PROBLEMCODE", 11L);
			}

			// The first F_WORKTYPE row for the type supplies WORKTYPE and the WOCLASS value for
			// the RFW field; NOACCESSCHECK lets these writes through even when the fields are
			// read-only.
			MboSetRemote fWorktypeSet = mbo.getMboSet("$F_WORKTYPE",
					"F_WORKTYPE", "WOTYPE='" + wotype.replace("'", "''") + "'");
			if (!fWorktypeSet.isEmpty()) {
				MboRemote fWorktypeRemote = fWorktypeSet.getMbo(0);
				if (worktypeField != null)
					mbo.setValue(worktypeField,
							fWorktypeRemote.getString("WORKTYPE"),
							MboConstants.NOACCESSCHECK);
				if (rfwField != null) {
					// Only a WO also gets PLUSGFUNCTION, from FUNCTN on the F_PLUSGRFW row related
					// to the work type row.
					if (mbo instanceof WO) {
						mbo.setValue("PLUSGFUNCTION", fWorktypeRemote
								.getString("F_PLUSGRFW.FUNCTN"));
					}
					mbo.setValue(rfwField, fWorktypeRemote.getString("WOCLASS"),
							MboConstants.NOACCESSCHECK);
				}
			}
		}

		// When CustSR's static application name is empty or null, PROBLEMCODE and F_DEPT are made
		// optional, overriding the required flag set above.
		String F_APPNAME = CustSR.applicationName;

		if ("".equals(F_APPNAME) || F_APPNAME == null) {
			System.out.println("F_APPNAME1:" + F_APPNAME);
			mbo.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
			mbo.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
		}

	}

	/**
	 * Clears whichever of the two fields is named; SR passes a null work type field, so only its
	 * RFW field is cleared.
	 */
	public void reset(MboRemote mboRemote, String rfwField, String worktypeField)
			throws MXException, RemoteException {
		if (worktypeField != null)
			mboRemote.setValueNull(worktypeField,
					MboConstants.NOACCESSCHECK);
		if (rfwField != null)
			mboRemote.setValueNull(rfwField,
					MboConstants.NOACCESSCHECK);
	}

	// Walks up the classification hierarchy and returns the top-level classification ID.
	private String getFailureCode(String classstructureid, String location)
			throws MXException, RemoteException {
		String classificationID = "";

		MboSetRemote locSet = getMboValue().getMbo().getMboSet("$LOCATIONS",
				"LOCATIONS", "LOCATION='" + location.replace("'", "''") + "'");
		if (!locSet.isEmpty()) {

			MboRemote locationRemote = locSet.getMbo(0);

			String classsTopParentId = classstructureid;
			String classsstructureId = classsTopParentId;

			// Example: a location classed C3 whose parent is C2, whose parent is C1 with no
			// parent, returns C1's CLASSIFICATIONID; a missing row stops the walk and keeps the
			// last ID found, and an unknown location returns an empty string.
			while (!"".equals(classsTopParentId) && classsTopParentId != null) {

				MboSetRemote classsstructureSet = locationRemote.getMboSet(
						"$CLASSSTRUCTURE", "CLASSSTRUCTURE",
						"classstructureid='" + classsTopParentId.replace("'", "''") + "' ");
				if (!classsstructureSet.isEmpty()) {
					MboRemote classsstructureMbo = classsstructureSet.getMbo(0);
					classsstructureId = classsTopParentId;

					classificationID = classsstructureMbo
							.getString("CLASSIFICATIONID");

					classsTopParentId = classsstructureMbo.getString("PARENT");

				} else {
					break;
				}
			}

		}

		return ((classificationID == null) ? "" : classificationID);
	}

	/**
	 * Any location containing MOV gives 6I60. Site M50 (any case) with failure code IP or TE gives
	 * 6I41 for owner departments starting 6B2 or 6E and 6I40 otherwise. In all other cases the
	 * F_CLASS_DEPT row for the failure code supplies DEPTID_1 when the owner department's CODE is
	 * P and DEPTID_2 otherwise. The result is an empty string when no owner department row exists.
	 */
	private String getDefaultDept(String location, String siteid,
			String f_ownerdept, String failurecode) throws RemoteException,
			MXException {

		String code = "";
		String deptid_1 = "";
		String deptid_2 = "";

		siteid = (siteid == null) ? "" : siteid;
		f_ownerdept = (f_ownerdept == null) ? "" : f_ownerdept;
		failurecode = (failurecode == null) ? "" : failurecode;
		location = (location == null) ? "" : location;

		if (location.indexOf("MOV") >= 0) {
			return "6I60";
		} else {
			if (siteid.equalsIgnoreCase("M50")
					&& (failurecode.equals("IP") || failurecode.equals("TE"))) {

				if (f_ownerdept.startsWith("6B2") || f_ownerdept.startsWith("6E")) {
					return "6I41";
				} else if (!f_ownerdept.startsWith("6B2") && !f_ownerdept.startsWith("6E")) {
					return "6I40";
				} else {
					return "";
				}
			} else {

				MboSetRemote classDeptSet = getMboValue()
						.getMbo()
						.getMboSet(
								"$F_CLASS_DEPT",
								"F_CLASS_DEPT",
								"CLASSIFICATIONID='" + failurecode.replace("'", "''")
										+ "'");
				if (classDeptSet != null && !classDeptSet.isEmpty()) {
					deptid_1 = classDeptSet.getMbo(0).getString("DEPTID_1");
					deptid_2 = classDeptSet.getMbo(0).getString("DEPTID_2");
				}

				MboSetRemote deptSet = getMboValue().getMbo().getMboSet(
						"$F_DEPT", "F_DEPT", "DEPTID='" + f_ownerdept.replace("'", "''") + "'");
				if (deptSet != null && !deptSet.isEmpty()) {
					code = deptSet.getMbo(0).getString("CODE");
					if (code != null && code.equals("P")) {
						return deptid_1;
					} else if (code != null && !code.equals("P")) {
						return deptid_2;
					} else {
						return "";
					}
				}
			}
			return "";
		}
	}

	/**
	 * Returns the first PERSON row matching the record's plant and department, with F_B01=2 for
	 * PLANNER or F_B02=2 for RECORD; any other type adds no flag filter. The result is null if
	 * either field is null or nothing matches, and the mbo argument only owns the $person set.
	 */
	private MboRemote getDefaultPerson(String personType, MboRemote mbo)
			throws RemoteException, MXException {

		if (getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()) {
			return null;
		} else {
			String criteria = "1=1";
			criteria += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''")
					+ "'";
			criteria += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''")
					+ "'";
			if ("PLANNER".equals(personType)) {
				criteria += " AND F_B01=2";
			} else if ("RECORD".equals(personType)) {
				criteria += " AND F_B02=2";
			}

			MboRemote personMbo = null;
			MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
			if (pset != null && !pset.isEmpty()) {
				personMbo = pset.getMbo(0);
			}

			return personMbo;
		}

	}
}
