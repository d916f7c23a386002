/*
 * Tests for field-level behaviour of change-request objects: computed day counts and messages,
 * value lists, defaults filled from other fields, validation errors and checks run at save. Each
 * test seeds rows with sql and opens objects through set, sometimes as a given user. It then sets
 * fields and reads back the derived values or the error raised. Behaviour is triggered only by
 * reading, setting, listing and saving, never by running a workflow action.
 */
package cpc.app.moc;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class MocFieldsTest {

	@Test
	public void requestShowsDaysToItsDueDateAndSinceItsAssignment() throws Exception {
		// F_PPDATE2 lies 121 hours before now, which is 5 whole days; STATUSDATE lies 49 hours
		// back, which is 2 whole days. M10E3's active assignment started 36 hours back, which is 1
		// day.
		sql("INSERT INTO SR (TICKETID, STATUS, STATUSDATE, F_PPDATE2) VALUES"
				+ " ('M10E1', 'DESIGN', DATEADD(HOUR, -49, CURRENT_TIMESTAMP), DATEADD(HOUR, -121, CURRENT_TIMESTAMP))",
				"INSERT INTO SR (TICKETID, STATUS, F_ISTEMP, F_RESTOREDATE) VALUES ('M10E2', 'CLOSE', 1, '2024-05-01 00:00:00'),"
						+ " ('M10E3', 'WACTING', 0, NULL)",
				"INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNSTATUS, STARTDATE) SELECT 'SR', TICKETUID, 'ACTIVE',"
						+ " DATEADD(HOUR, -36, CURRENT_TIMESTAMP) FROM SR WHERE TICKETID = 'M10E3'");
		MboSetRemote srs = set("SR", null, "TICKETID IN ('M10E1', 'M10E2', 'M10E3')");
		srs.setOrderBy("TICKETID");
		MboRemote design = srs.getMbo(0);
		assertEquals(5, design.getInt("ZZ_EXPIRATIONDAYS"));
		assertEquals("永久性變更-第２次展延到期日：" + design.getString("F_PPDATE2"), design.getString("ZZ_EXPIRATIONMSG"));
		// M10E1 has no assignment row, so its 2 days come from the 49 hours since STATUSDATE.
		assertEquals(2, design.getInt("ZZ_WFASSIGNMENTDAYS"));
		MboRemote closed = srs.getMbo(1);
		// A CLOSE request gets -1 for both day counts.
		assertEquals(-1, closed.getInt("ZZ_EXPIRATIONDAYS"));
		// A temporary request reports its restore date, not an extension date.
		assertEquals("暫時性變更-預定恢復日期：2024-05-01 00:00:00", closed.getString("ZZ_EXPIRATIONMSG"));
		assertEquals(-1, closed.getInt("ZZ_WFASSIGNMENTDAYS"));
		MboRemote assigned = srs.getMbo(2);
		// The 36 hours count as 1 day both on the request and on the assignment's own ZZ_DIFFDAYS.
		assertEquals(1, assigned.getInt("ZZ_WFASSIGNMENTDAYS"));
		assertEquals(1, assigned.getMboSet("WFASSIGNMENT").getMbo(0).getInt("ZZ_DIFFDAYS"));
	}

	@Test
	public void reviewDepartmentListsByGroupFillsThePlantAndIsLockedOnceReceived() throws Exception {
		// U10M is a user outside the M70PSM group. Department 7110 maps to plant 7100 and 8R00 to
		// plant 8R00, and group A already has a 7110 record that has been received (REC_DATE set).
		sql("INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('U10M', 'U10M', 'U10M', 'M70')",
				"INSERT INTO PERSON (PERSONID, STATUS) VALUES ('U10M', 'ACTIVE')",
				"INSERT INTO F_DEPT (DEPTID, PLANTID) VALUES ('7110', '7100'), ('8R00', '8R00')",
				"INSERT INTO SR (TICKETID) VALUES ('M10D1')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_DEPT, REC_DATE) VALUES ('M10D1', 'A', '7110', CURRENT_TIMESTAMP)");
		// The request is opened as U10M, so the list and lock rules below apply to this user.
		MboRemote sr = set("SR", null, "TICKETID = 'M10D1'", "U10M").getMbo(0);
		MboRemote added = sr.getMboSet("ZZ_MOC_COLL_RECORD_A_GRP1").add();
		MboSetRemote list = added.getList("F_DEPT");
		list.setWhere("DEPTID IN ('7110', '8R00')");
		// Only one of the two departments is offered to this user.
		assertEquals(1, list.count());
		added.setValue("F_PLANNER", "", 11L);
		added.setValue("F_DEPT", "7110");
		// Setting the department fills F_PLANT from the department's PLANTID, so 7110 gives 7100.
		// The record takes CRITEM A from the group set it was added to.
		assertEquals("7100", added.getString("F_PLANT"));
		assertEquals("A", added.getString("CRITEM"));
		// With MOC_CTR_REGNO set, choosing 8R00 is refused as a department the workflow already
		// covers.
		added.setValue("MOC_CTR_REGNO", "R10");
		try {
			added.setValue("F_DEPT", "8R00");
			fail("the PSM department was added to a control form");
		} catch (MXApplicationException e) {
			assertEquals("工作流程已內建PSM專人，不需額外加入。", e.getParameters()[0]);
		}
		// The seeded record already has REC_DATE, so its department cannot change and stays 7110.
		MboRemote received = sr.getMboSet("ZZ_MOC_COLL_RECORD_A").getMbo(0);
		try {
			received.setValue("F_DEPT", "8R00");
			fail("a received review changed its department");
		} catch (MXApplicationException e) {
			assertEquals("審查人員已接件，不可修改審查部門！", e.getParameters()[0]);
		}
		assertEquals("7110", received.getString("F_DEPT"));

		// U10A is in group M70PSM, and for this user the same received record accepts 8R00, with
		// F_PLANT following to 8R00.
		sql("INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('U10A', 'U10A', 'U10A', 'M70')",
				"INSERT INTO PERSON (PERSONID, STATUS) VALUES ('U10A', 'ACTIVE')",
				"INSERT INTO GROUPUSER (USERID, GROUPNAME) VALUES ('U10A', 'M70PSM')");
		MboRemote byAdmin = set("SR", null, "TICKETID = 'M10D1'", "U10A").getMbo(0).getMboSet("ZZ_MOC_COLL_RECORD_A").getMbo(0);
		byAdmin.setValue("F_DEPT", "8R00");
		assertEquals("8R00", byAdmin.getString("F_PLANT"));
	}

	@Test
	public void countersignerMustBeAnActiveStaffOfTheDepartmentAndNoSecondManager() throws Exception {
		// In department 8L12, P10P1 is an active P03, P10P2 a P01, P10P3 a P02 and P10P4 inactive;
		// P10P5 works in 7120. The group's existing record already holds the manager P10P3.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, TITLE, STATUS, F_DEPT, F_PLANT) VALUES"
				+ " ('P10P1', 'A', 'P03', 'ACTIVE', '8L12', '8L00'), ('P10P2', 'B', 'P01', 'ACTIVE', '8L12', '8L00'),"
				+ " ('P10P3', 'C', 'P02', 'ACTIVE', '8L12', '8L00'), ('P10P4', 'D', 'P03', 'INACTIVE', '8L12', '8L00'),"
				+ " ('P10P5', 'E', 'P03', 'ACTIVE', '7120', '7100')",
				"INSERT INTO F_DEPT (DEPTID, PLANTID) VALUES ('8L12', '8L00')",
				"INSERT INTO SR (TICKETID) VALUES ('M10P1')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_DEPT, F_PLANNER) VALUES ('M10P1', 'B', '8L12', 'P10P3')");
		MboRemote sr = set("SR", null, "TICKETID = 'M10P1'").getMbo(0);
		MboSetRemote group = sr.getMboSet("ZZ_MOC_COLL_RECORD_B");
		// addAtEnd puts the new record after the manager's, so it is not the group's first record.
		MboRemote record = group.addAtEnd();
		record.setValue("F_PLANNER", "P10P1");
		// Choosing a countersigner fills the department and plant from that person's row.
		assertEquals("8L12", record.getString("F_DEPT"));
		assertEquals("8L00", record.getString("F_PLANT"));
		MboSetRemote people = record.getList("F_PLANNER");
		people.setWhere("PERSONID LIKE 'P10P_'");
		// Only three of the five seeded P10P people are offered in the list.
		assertEquals(3, people.count());
		// Each value is tried in turn, and the message is carried in the error key, not in a
		// parameter.
		String[][] refused = { { "P10P4", " 找不到作用中的會簽人員/負責人員(P10P4)，請輸入有效的員工編號！" },
				{ "P10P2", " 會簽人員不接受為P01等級的人員。" },
				{ "P10P3", " 會簽人員不可為P02等級(經理)，僅第一筆可設定為經理，用以指派人員。" } };
		for (String[] r : refused) {
			try {
				record.setValue("F_PLANNER", r[0]);
				fail(r[0] + " was taken as countersigner");
			} catch (MXApplicationException e) {
				assertEquals(r[1], e.getErrorKey());
			}
		}
		// Once the status is NEW, the person's department is checked against the record's 8L12, so
		// P10P5 of 7120 is refused.
		record.setValue("STATUS", "NEW");
		try {
			record.setValue("F_PLANNER", "P10P5");
			fail("a countersigner of another department was taken");
		} catch (MXApplicationException e) {
			assertEquals(" 會簽人員的所屬部門，與會簽部門無法對應！可使用放大鏡選取部門或人員，避免填寫錯誤。", e.getErrorKey());
		}
		// Refusals leave the last accepted value, P10P1, in place.
		assertEquals("P10P1", record.getString("F_PLANNER"));
	}

	@Test
	public void departmentPlannerListsActivePlannersOfTheDepartment() throws Exception {
		// P10L1 and P10L2 are in 7110 with F_B01 1 and 3, and P10L3 is in 8L10 with F_B01 2.
		sql("INSERT INTO PERSON (PERSONID, STATUS, F_B01, F_DEPT) VALUES ('P10L1', 'ACTIVE', 1, '7110'), ('P10L2', 'ACTIVE', 3, '7110'),"
				+ " ('P10L3', 'ACTIVE', 2, '8L10')",
				"INSERT INTO F_DEPT (DEPTID, PLANTID) VALUES ('10DP', '7100')");
		MboRemote dept = set("F_DEPT", null, "DEPTID = '10DP'").getMbo(0);
		// The key is changed in memory and never saved, only so the DEPT_PLANNER list is built for
		// 7110.
		dept.setValue("DEPTID", "7110", 11L);
		MboSetRemote list = dept.getList("DEPT_PLANNER");
		list.setWhere("PERSONID LIKE 'P10L%'");
		// For 7110 only P10L1 is listed, so P10L2 with F_B01 3 is left out.
		assertEquals(1, list.count());
		assertEquals("P10L1", list.getMbo(0).getString("PERSONID"));
		// The list is fetched again after the key changes, because the earlier list was built for
		// 7110.
		dept.setValue("DEPTID", "8L10", 11L);
		list = dept.getList("DEPT_PLANNER");
		list.setWhere("PERSONID LIKE 'P10L%'");
		assertEquals("P10L3", list.getMbo(0).getString("PERSONID"));
		// P10L3 is in the 8L10 list, so setting it raises no error.
		dept.setValue("DEPT_PLANNER", "P10L3");
	}

	@Test
	public void executionItemsFollowTheirSubItemsAndCountTheirPeople() throws Exception {
		// Item 6 already has department 7110. The records z, z and u2 stand for the people behind
		// the items.
		sql("INSERT INTO SR (TICKETID) VALUES ('M10X1')",
				"INSERT INTO ZZ_MOC_CTR_EXE_ITEM (TICKETID, ITEM_6_DEPTID) VALUES ('M10X1', '7110')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM) VALUES ('M10X1', 'z'), ('M10X1', 'z'), ('M10X1', 'u2')");
		MboRemote item = set("ZZ_MOC_CTR_EXE_ITEM", null, "TICKETID = 'M10X1'").getMbo(0);
		// The two z records give item 1 a count of 2, the u2 record gives item 6.2 a count of 1,
		// and item 8 has none.
		assertEquals(2, item.getInt("ITEM_1_PERSON_COUNT"));
		assertEquals(1, item.getInt("ITEM_6_2_PERSON_COUNT"));
		assertEquals(0, item.getInt("ITEM_8_PERSON_COUNT"));
		// Checking sub-item 6.2 also checks item 6 and leaves item 7 unchecked.
		item.setValue("ITEM_6_2", "Y");
		assertEquals("Y", item.getString("ITEM_6"));
		assertEquals("N", item.getString("ITEM_7"));
		// Unchecking it unchecks item 6 and clears the department stored for item 6.
		item.setValue("ITEM_6_2", "N");
		assertEquals("N", item.getString("ITEM_6"));
		assertTrue(item.isNull("ITEM_6_DEPTID"));
	}

	@Test
	public void checklistItemNeedsItsNumberBeforeSaving() throws Exception {
		// The where clause 1=0 opens an empty set that is used only to add new rows.
		MboSetRemote lists = set("ZZ_MOC_CLOSE_CHECKLIST", null, "1=0");
		MboRemote list = lists.add();
		list.setValue("TICKETID", "M10C1");
		// Checking general item 4 puts the prompt 日期： into its description, and unchecking it
		// clears the description again.
		list.setValue("GNL_ITEM_4", "Y");
		assertEquals("日期：", list.getString("GNL_ITEM_DESC_4"));
		list.setValue("GNL_ITEM_4", "N");
		assertTrue(list.isNull("GNL_ITEM_DESC_4"));
		list.setValue("ELC_ITEM_7", "Y");
		assertEquals("文號：", list.getString("ELC_ITEM_DESC_7"));
		// The description still holds only the bare prompt, so save fails with MocChecklistDesc.
		// The error names the item, with ELC item 7 reported as 3.7, and the missing 文號.
		try {
			lists.save();
			fail("a checked item was saved without its number");
		} catch (MXApplicationException e) {
			assertEquals("MocChecklistDesc", e.getErrorKey());
			assertEquals("3.7", e.getParameters()[0]);
			assertEquals("文號", e.getParameters()[1]);
		}
		// Once text follows the prompt the save goes through, and the Y flag is stored as 1.
		list.setValue("ELC_ITEM_DESC_7", "文號：A-1");
		lists.save();
		assertEquals(1, count("ZZ_MOC_CLOSE_CHECKLIST", "TICKETID = 'M10C1' AND ELC_ITEM_7 = 1"));
	}

	@Test
	public void closureFormTakesCheckerReviewerAndApproverFromTheCreatorsPlant() throws Exception {
		// Creator U10F is in plant 10F0, whose MOC supervisor is S10F. M10F is the P02 in S10F's
		// plant 10R0, and M10F's supervisor is B10F.
		sql("INSERT INTO PERSON (PERSONID, STATUS, F_PLANT, F_DEPT, TITLE, SUPERVISOR) VALUES ('U10F', 'ACTIVE', '10F0', NULL, NULL, NULL),"
				+ " ('S10F', 'ACTIVE', '10R0', NULL, NULL, NULL), ('M10F', 'ACTIVE', '10R0', '10R0', 'P02', 'B10F')",
				"INSERT INTO F_PLANT (PLANTID, MOC_SUPERVISOR, STATUS) VALUES ('10F0', 'S10F', 'ACTIVE')");
		MboRemote form = set("ZZ_MOC_CLOSURE_FORM", null, "1=0").add();
		// A new form starts with CREATEBY set to the opening user, MAXADMIN.
		assertEquals("MAXADMIN", form.getString("CREATEBY"));
		// After CREATEBY is changed to U10F, setting TICKETID fills checker, reviewer and approver
		// along the chain S10F, M10F, B10F.
		form.setValue("CREATEBY", "U10F");
		form.setValue("TICKETID", "M10F1");
		assertEquals("S10F", form.getString("CHECKER"));
		assertEquals("M10F", form.getString("REVIEWER"));
		assertEquals("B10F", form.getString("APPROVER"));
	}

	@Test
	public void riskAssessmentNeedsDetailWhenAnyResultIsYes() throws Exception {
		MboSetRemote assessments = set("ZZ_MOC_RISK_ASSESSMENT_V2", null, "1=0");
		MboRemote assessment = assessments.add();
		assessment.setValue("TICKETID", "M10R1");
		// Result 101 is N and result 203 is Y, so a single Y is enough to store DETAIL_IS_NEED as
		// 1 at save.
		assessment.setValue("PRD_ITEM_RSLT_101", "N");
		assessment.setValue("PRD_ITEM_RSLT_203", "Y");
		assessments.save();
		assertEquals(1, count("ZZ_MOC_RISK_ASSESSMENT_V2", "TICKETID = 'M10R1' AND DETAIL_IS_NEED = 1"));
		// With both set results back to N, the next save stores 0.
		assessment.setValue("PRD_ITEM_RSLT_203", "N");
		assessments.save();
		assertEquals(1, count("ZZ_MOC_RISK_ASSESSMENT_V2", "TICKETID = 'M10R1' AND DETAIL_IS_NEED = 0"));
	}
}
