/*
 * Checks the accident-investigation objects through sets opened with the where "1=0", so each set
 * starts empty and holds only the rows the test adds. Rows the checks rely on (persons, PSM
 * categories, a root cause) are inserted straight into the tables first. The cases cover save
 * stamps, the cascade on delete, the analysis flags, team-member validation, the root-cause
 * display text, the convener list by accident level, and the version list.
 */
package cpc.app.accident;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class AccidentTest {

	/**
	 * Only adds the row to the caller's set; nothing reaches the table until that set is saved.
	 */
	private static MboRemote newInvestigation(MboSetRemote invests, String description) throws Exception {
		MboRemote invest = invests.add();
		invest.setValue("DESCRIPTION", description);
		return invest;
	}

	@Test
	public void saveStampsTheChangeAndTheStatus() throws Exception {
		// A null application opens the set with the system user, so UPDATEBY is expected to read
		// MAXADMIN. Giving STATUS also makes the save stamp STATUSDATE.
		MboSetRemote invests = set("ZZ_ACCIDENTINVEST", null, "1=0");
		newInvestigation(invests, "A10S").setValue("STATUS", "DRAFT");
		invests.save();
		assertEquals(1, count("ZZ_ACCIDENTINVEST", "DESCRIPTION = 'A10S' AND UPDATEBY = 'MAXADMIN' AND UPDATEDATE IS NOT NULL"
				+ " AND STATUSDATE IS NOT NULL"));
	}

	@Test
	public void deleteTakesTheInvestigationPartsWithIt() throws Exception {
		MboSetRemote invests = set("ZZ_ACCIDENTINVEST", null, "1=0");
		MboRemote invest = newInvestigation(invests, "A10D");
		invest.getMboSet("ZZ_ACCI_TEAM").add().setValue("PERSONID", "EX");
		invest.getMboSet("ZZ_ACCI_TEAM").add().setValue("PERSONID", "EX");
		invest.getMboSet("ZZ_ACCI_ROOTCAUSE").add().setValue("PSMUNIT_OTH", "A10D");
		invests.save();
		// The key is read after save, since the child counts below look it up.
		long id = invest.getLong("ZZ_ACCIDENTINVESTID");
		assertEquals(2, count("ZZ_ACCI_TEAM", "ZZ_ACCIDENTINVESTID = " + id));
		// The investigation is deleted from a freshly opened set. Saving that set removes the
		// investigation and both of its child tables' rows, as the three zero counts show.
		invests = set("ZZ_ACCIDENTINVEST", null, "DESCRIPTION = 'A10D'");
		invests.getMbo(0).delete();
		invests.save();
		assertEquals(0, count("ZZ_ACCIDENTINVEST", "DESCRIPTION = 'A10D'"));
		assertEquals(0, count("ZZ_ACCI_TEAM", "ZZ_ACCIDENTINVESTID = " + id));
		assertEquals(0, count("ZZ_ACCI_ROOTCAUSE", "ZZ_ACCIDENTINVESTID = " + id));
	}

	@Test
	public void analysisFlagsFollowTheirMethods() throws Exception {
		MboRemote analysis = set("ZZ_ACCI_ANALYSIS", null, "1=0").add();
		// Setting IS_TRIPOD sets IS_BARRIER, IS_LT_FTA sets IS_LOGIC_TREE, and clearing IS_TRIPOD
		// clears IS_BARRIER again.
		analysis.setValue("IS_TRIPOD", true);
		assertTrue(analysis.getBoolean("IS_BARRIER"));
		analysis.setValue("IS_LT_FTA", true);
		assertTrue(analysis.getBoolean("IS_LOGIC_TREE"));
		analysis.setValue("IS_TRIPOD", false);
		assertFalse(analysis.getBoolean("IS_BARRIER"));
	}

	@Test
	public void teamMemberIsAPersonOrAnOutsider() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, STATUS) VALUES ('P10T', 'ACTIVE')");
		MboRemote member = set("ZZ_ACCI_TEAM", null, "1=0").add();
		member.setValue("PERSONID", "P10T");
		try {
			member.setValue("PERSONID", "P10NONE");
			fail("a person who doesn't exist joined the team");
		} catch (MXApplicationException e) {
			assertEquals("InvalidPerson", e.getErrorKey());
		}
		assertEquals("P10T", member.getString("PERSONID"));
		member.setValue("DISPLAYNAME", "外部專家");
		member.setValue("F_DEPT", "X");
		// The id 'EX' clears the DISPLAYNAME and F_DEPT entered just before it.
		member.setValue("PERSONID", "EX");
		assertTrue(member.isNull("DISPLAYNAME") && member.isNull("F_DEPT"));
	}

	@Test
	public void rootCauseShowsItsPsmCategories() throws Exception {
		// PSMUNIT holds comma-separated category codes. The display gives each as
		// DESCRIPTION(CODE) joined by ", ", then adds "。" and PSMUNIT_OTH when that is not empty:
		// '10A,10B' with '其他' gives "Alpha(10A), Beta(10B)。其他". An empty PSMUNIT_OTH with '10C'
		// gives "Gamma(10C)" with no separator.
		sql("INSERT INTO ZZ_PSM_CATETORY (CODE, DESCRIPTION) VALUES ('10A', 'Alpha'), ('10B', 'Beta'), ('10C', 'Gamma')",
				"INSERT INTO ZZ_ACCI_ROOTCAUSE (ZZ_ACCIDENTINVESTID, PSMUNIT, PSMUNIT_OTH) VALUES (-10, '10A,10B', '其他')");
		MboRemote cause = set("ZZ_ACCI_ROOTCAUSE", null, "ZZ_ACCIDENTINVESTID = -10").getMbo(0);
		assertEquals("Alpha(10A), Beta(10B)。其他", cause.getString("PSMUNIT_DISPLAY"));
		cause.setValue("PSMUNIT_OTH", "");
		cause.setValue("PSMUNIT", "10C");
		assertEquals("Gamma(10C)", cause.getString("PSMUNIT_DISPLAY"));
	}

	@Test
	public void convenerListDependsOnTheAccidentLevel() throws Exception {
		// The two persons differ only in DEPARTMENT. Level PSE1 lists P10P alone, and level 虛驚
		// lists P10M; each list is narrowed to these test persons with a where.
		sql("INSERT INTO PERSON (PERSONID, STATUS, DEPARTMENT) VALUES ('P10P', 'ACTIVE', '廠長'), ('P10M', 'ACTIVE', '課長')");
		MboRemote invest = set("ZZ_ACCIDENTINVEST", null, "1=0").add();
		invest.setValue("ACCILEVEL", "PSE1");
		MboSetRemote list = invest.getList("CONVENER");
		list.setWhere("PERSONID LIKE 'P10%'");
		assertEquals(1, list.count());
		assertEquals("P10P", list.getMbo(0).getString("PERSONID"));
		invest.setValue("ACCILEVEL", "虛驚");
		list = invest.getList("CONVENER");
		list.setWhere("PERSONID LIKE 'P10%'");
		assertEquals("P10M", list.getMbo(0).getString("PERSONID"));
		invest.setValue("CONVENER", "P10M");
		assertEquals("P10M", invest.getString("CONVENER"));
	}

	@Test
	public void currentVersionIsListedAndCheckedAgainstTheVersion() throws Exception {
		MboRemote invest = set("ZZ_ACCIDENTINVEST", null, "1=0").add();
		// A VERSION of 3 gives three list entries, and the entry at index 1 reads "版本：2". A
		// CURRENT_VERSION of 4 is refused with that message parameter and leaves 3 in place.
		invest.setValue("VERSION", 3);
		MboSetRemote versions = invest.getList("CURRENT_VERSION");
		assertEquals(3, versions.count());
		assertEquals("版本：2", versions.getMbo(1).getString("DESCRIPTION"));
		invest.setValue("CURRENT_VERSION", "3");
		try {
			invest.setValue("CURRENT_VERSION", "4");
			fail("a version past the last was taken");
		} catch (MXApplicationException e) {
			assertEquals("當前版本不正確", e.getParameters()[0]);
		}
		assertEquals(3, invest.getInt("CURRENT_VERSION"));
	}
}
