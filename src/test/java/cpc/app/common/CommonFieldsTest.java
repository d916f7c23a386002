/*
 * Checks field actions shared by work orders, PMs and service requests. These cover role fields
 * filled from PERSON flag columns once plant and department are set, the F_DEPT, F_PLANNER,
 * F_ENGINEER and role lookup lists, and what F_WORKTYPE fills in. Sets are opened with an
 * application name, and several lists are expected to differ by that name. Expected list sizes are
 * taken from counts of the table where other rows could otherwise change them.
 */
package cpc.app.common;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class CommonFieldsTest {

	@Test
	public void departmentFillsTheRolesOfAWorkOrder() throws Exception {
		// DP1 to DP5 each carry the value 2 in one flag column. The assertions below map them as
		// F_B01 to F_PLANNER, F_B03 to LEAD, F_B05 to F_APPROVER2, F_B02 to WOL1 and F_B06 to
		// F_REVIEWER. DP6 has every flag but plant 7799, so it must not be picked for plant 7700.
		sql("INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, SUPERVISOR, F_B01, F_B02, F_B03, F_B05, F_B06) VALUES"
				+ " ('DP1', '7700', '7721', 'DB1', 2, 0, 0, 0, 0), ('DP2', '7700', '7721', NULL, 0, 0, 2, 0, 0),"
				+ " ('DP3', '7700', '7721', NULL, 0, 0, 0, 2, 0), ('DP4', '7700', '7721', NULL, 0, 2, 0, 0, 0),"
				+ " ('DP5', '7700', '7721', NULL, 0, 0, 0, 0, 2), ('DP6', '7799', '7721', NULL, 2, 2, 2, 2, 2)");
		MboRemote wo = set("WORKORDER", "PLUSGWO", "1=0").add();
		wo.setValue("F_PLANT", "7700");
		wo.setValue("F_DEPT", "7721");
		assertEquals("DP1", wo.getString("F_PLANNER"));
		// SUPERVISOR DB1 is the SUPERVISOR of the chosen planner DP1.
		assertEquals("DB1", wo.getString("SUPERVISOR"));
		assertEquals("DP2", wo.getString("LEAD"));
		assertEquals("DP3", wo.getString("F_APPROVER2"));
		assertEquals("DP4", wo.getString("WOL1"));
		assertEquals("DP5", wo.getString("F_REVIEWER"));

		// a PM takes planner and lead only, a department with nobody clears them
		MboRemote pm = set("PM", null, "1=0").add();
		pm.setValue("F_PLANT", "7700");
		pm.setValue("F_DEPT", "7721");
		assertEquals("DP1", pm.getString("F_PLANNER"));
		assertEquals("DP2", pm.getString("LEAD"));
		// Department 7722 has nobody, so changing to it clears both roles.
		pm.setValue("F_DEPT", "7722");
		assertTrue(pm.isNull("F_PLANNER") && pm.isNull("LEAD"));
	}

	@Test
	public void departmentListDependsOnTheApplication() throws Exception {
		// The inspection application ZZ_WO_INSP lists the departments with CODE 'T', and PLUSGWO
		// lists those with CODE 'M'.
		sql("INSERT INTO F_DEPT (DEPTID, CODE) VALUES ('DT1', 'T'), ('DM1', 'M'), ('DM2', 'M')");
		MboSetRemote inspection = set("WORKORDER", "ZZ_WO_INSP", "1=0").add().getList("F_DEPT");
		assertEquals(count("F_DEPT", "CODE = 'T'"), inspection.count());
		MboSetRemote maintenance = set("WORKORDER", "PLUSGWO", "1=0").add().getList("F_DEPT");
		assertEquals(count("F_DEPT", "CODE = 'M'"), maintenance.count());
	}

	@Test
	public void plannerBringsPlantDepartmentAndSupervisor() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, SUPERVISOR, F_B01, STATUS, TITLE, DISPLAYNAME) VALUES"
				+ " ('PL1', '7700', '7723', 'PB1', 1, 'ACTIVE', 'P03', '王一'), ('PL2', '7700', '7723', NULL, 0, 'ACTIVE', 'P03', '-離職'),"
				+ " ('PL3', '7700', '7729', NULL, 0, 'ACTIVE', 'P03', '王三')");
		MboRemote wo = set("WORKORDER", "PLUSGWO", "1=0").add();
		// Choosing planner PL1 copies that person's plant, department and supervisor onto the work
		// order.
		wo.setValue("F_PLANNER", "PL1");
		assertEquals("7700", wo.getString("F_PLANT"));
		assertEquals("7723", wo.getString("F_DEPT"));
		assertEquals("PB1", wo.getString("SUPERVISOR"));
		// The planner list takes people of the plant and department whose F_B01 or F_B02 equals 1.
		assertEquals(count("PERSON", "F_PLANT = '7700' AND F_DEPT = '7723' AND (F_B01 = 1 OR F_B02 = 1)"),
				wo.getList("F_PLANNER").count());
		// a planner listed through F_B02 alone still brings the supervisor
		sql("INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, SUPERVISOR, F_B02) VALUES ('PL4', '7700', '7723', 'PB4', 1)");
		wo.setValue("F_PLANNER", "PL4");
		assertEquals("PB4", wo.getString("SUPERVISOR"));

		// In ZZ_REPNIKRQ the planner list for department 7723 holds PL1 alone, unlike the
		// work-order list. Choosing PL3, who is in 7729, still moves F_DEPT to 7729.
		MboRemote repair = set("SR", "ZZ_REPNIKRQ", "1=0").add();
		repair.setValue("F_DEPT", "7723");
		MboSetRemote list = repair.getList("F_PLANNER");
		assertEquals(1, list.count());
		assertEquals("PL1", list.getMbo(0).getString("PERSONID"));
		repair.setValue("F_PLANNER", "PL3");
		assertEquals("7729", repair.getString("F_DEPT"));
	}

	@Test
	public void engineerListAndLeaderFollowTheApplication() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, F_DEPT, TITLE, STATUS, SUPERVISOR, DISPLAYNAME) VALUES"
				+ " ('EN1', '7724', 'P04', 'ACTIVE', 'EB1', '工程師'), ('EN2', '7724', 'P02', 'ACTIVE', NULL, '經理'),"
				+ " ('EN3', '7725', 'P04', 'ACTIVE', NULL, '他部門')");
		MboRemote insp = set("SR", "INSPTK", "1=0").add();
		insp.setValue("F_APPLYDEPT", "7724");
		// For department 7724 INSPTK lists EN1 only: EN2 shares the department but has title P02,
		// and EN3 is in 7725.
		MboSetRemote engineers = insp.getList("F_ENGINEER");
		assertEquals(1, engineers.count());
		assertEquals("EN1", engineers.getMbo(0).getString("PERSONID"));

		MboRemote repair = set("SR", "ZZ_REPNIKRQ", "1=0").add();
		repair.setValue("REPORTEDBY", "EN2");
		// With the reporter EN2, the ZZ_REPNIKRQ list holds two people. Choosing engineer EN1
		// fills ZZ_RNIK_LEADER with EN1's supervisor EB1.
		assertEquals(2, repair.getList("F_ENGINEER").count());
		repair.setValue("F_ENGINEER", "EN1");
		assertEquals("EB1", repair.getString("ZZ_RNIK_LEADER"));
	}

	@Test
	public void roleListsNeedPlantAndDepartment() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, F_B05, F_B06, F_B02) VALUES"
				+ " ('RP1', '7700', '7726', 1, 0, 0), ('RP2', '7700', '7726', 2, 2, 0), ('RP3', '7700', '7726', 0, 0, 1)");
		MboRemote wo = set("WORKORDER", "PLUSGWO", "1=0").add();
		// With no plant or department the role list is empty.
		assertEquals(0, wo.getList("F_APPROVER2").count());
		wo.setValue("F_PLANT", "7700");
		wo.setValue("F_DEPT", "7726");
		// Any nonzero flag counts here: F_B05 values 1 and 2 give two approvers, F_B06 value 2
		// gives one reviewer, and F_B02 value 1 gives one WOL1.
		assertEquals(2, wo.getList("F_APPROVER2").count());
		assertEquals(1, wo.getList("F_REVIEWER").count());
		assertEquals(1, wo.getList("WOL1").count());
	}

	@Test
	public void workTypeDrivesDepartmentAndResponseFramework() throws Exception {
		sql("INSERT INTO F_WORKTYPE (WOTYPE, WORKTYPE, WOCLASS) VALUES ('INSP1', 'PM', 'PVM'), ('CM', 'CM', 'CMW')",
				"INSERT INTO F_PLUSGRFW (PLUSGRFWNUM, FUNCTN) VALUES ('PVM', 'PREVENT')");
		MboRemote wo = set("WORKORDER", "PLUSGWO", "1=0").add();
		wo.setValue("PROBLEMCODE", "P01");
		// INSP1 brings WORKTYPE PM and, through WOCLASS PVM, the response framework and its FUNCTN
		// PREVENT. Department 7720, plant 7700 and F_INSPMETHOD OT appear in none of the inserted
		// rows.
		wo.setValue("F_WORKTYPE", "INSP1");
		assertEquals("7720", wo.getString("F_DEPT"));
		assertEquals("7700", wo.getString("F_PLANT"));
		assertEquals("PM", wo.getString("WORKTYPE"));
		assertEquals("PVM", wo.getString("PLUSGRFWNUM"));
		assertEquals("PREVENT", wo.getString("PLUSGFUNCTION"));
		assertEquals("OT", wo.getString("F_INSPMETHOD"));
		assertTrue(wo.isNull("PROBLEMCODE"));

		MboRemote sr = set("SR", "SR", "1=0").add();
		sr.setValue("F_DAMAGETYPE", "D1");
		// For an SR, work type CM sets F_PLUSGRFWNUM from its WOCLASS CMW, clears F_DAMAGETYPE and
		// leaves F_DEPT empty. Nulling the work type clears the framework again.
		sr.setValue("F_WORKTYPE", "CM");
		assertEquals("CMW", sr.getString("F_PLUSGRFWNUM"));
		assertTrue(sr.isNull("F_DAMAGETYPE"));
		assertTrue(sr.isNull("F_DEPT"));
		sr.setValueNull("F_WORKTYPE");
		assertTrue(sr.isNull("F_PLUSGRFWNUM"));
	}
}
