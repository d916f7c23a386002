/*
 * Checks PSM audit rules: the sort mark derived from status and suggestion type, the per-kind
 * counts on an audit, the per-type serial numbers, the lock on TYPE once a description is filled,
 * and which table the AUDIT_TARGET list draws from. The serial tests mix rows inserted by SQL with
 * rows added to an open set, because the expected serial depends on which rows are in the set and
 * which exist only in the database. Errors are checked through the MXApplicationException key and
 * its first parameter.
 */
package cpc.app.psm;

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

public class PsmTest {

	@Test
	public void orderMarkFollowsStatusAndSuggestionType() throws Exception {
		MboSetRemote contents = set("ZZ_PSM_AUDIT_CONTENT", null, "1=0");
		// Each pair is CURT_STATUS then SUGG_TYPE; all rows share audit OM1 so the counts below
		// can find them.
		String[][] rows = { { "已結案", "建議" }, { "已結案", "優良" }, { "執行中", "改善" }, { "未開始", "優良" } };
		for (String[] row : rows) {
			MboRemote content = contents.addAtEnd();
			content.setValue("PSM_AUDIT_NUM", "OM1");
			content.setValue("CURT_STATUS", row[0]);
			content.setValue("SUGG_TYPE", row[1]);
		}
		contents.save();
		// Closed with type 建議 maps to 220 and closed with 優良 to 230, so for closed rows the type
		// decides the mark; the in-progress and not-started rows map to 100 and 0 for the types
		// used here.
		assertEquals(1, count("ZZ_PSM_AUDIT_CONTENT", "PSM_AUDIT_NUM = 'OM1' AND SUGG_TYPE = '建議' AND ORDERBY_MARK = 220"));
		assertEquals(1, count("ZZ_PSM_AUDIT_CONTENT", "PSM_AUDIT_NUM = 'OM1' AND SUGG_TYPE = '優良' AND ORDERBY_MARK = 230"));
		assertEquals(1, count("ZZ_PSM_AUDIT_CONTENT", "PSM_AUDIT_NUM = 'OM1' AND CURT_STATUS = '執行中' AND ORDERBY_MARK = 100"));
		assertEquals(1, count("ZZ_PSM_AUDIT_CONTENT", "PSM_AUDIT_NUM = 'OM1' AND CURT_STATUS = '未開始' AND ORDERBY_MARK = 0"));
	}

	@Test
	public void auditCountsItsContentByKind() throws Exception {
		// CN2's row belongs to another audit and must not be counted; one CN1 row has a null
		// status.
		sql("INSERT INTO ZZ_PSM_AUDIT_MAIN (PSM_AUDIT_NUM) VALUES ('CN1')",
				"INSERT INTO ZZ_PSM_AUDIT_CONTENT (PSM_AUDIT_NUM, CURT_STATUS, SUGG_TYPE) VALUES ('CN1', '已結案', '優良'),"
						+ " ('CN1', '執行中', '改善'), ('CN1', NULL, '改善'), ('CN2', '執行中', '建議')");
		MboRemote audit = set("ZZ_PSM_AUDIT_MAIN", null, "PSM_AUDIT_NUM = 'CN1'").getMbo(0);
		// Three CN1 rows; COUNT_INCOMP is 2, so the in-progress row and the null-status row both
		// count as incomplete while the closed row does not.
		assertEquals(3, audit.getInt("COUNT_CONTENT"));
		assertEquals(2, audit.getInt("COUNT_INCOMP"));
		assertEquals(1, audit.getInt("COUNT_EXCELLENT"));
		assertEquals(2, audit.getInt("COUNT_IMPROVE"));
		assertEquals(0, audit.getInt("COUNT_SUGGEST"));
		// Reading the computed counts must not mark the audit as modified.
		assertTrue(!audit.isModified());
	}

	@Test
	public void typeSerialContinuesTheDatabaseWhenOnlyTheNewRowIsOnScreen() throws Exception {
		// For SN1 type A the highest serial is A0003; B0007 has another type and A0009 another
		// audit.
		sql("INSERT INTO ZZ_PSM_AUDIT_CONTENT (PSM_AUDIT_NUM, TYPE, TYPE_SERIAL) VALUES ('SN1', 'A', 'A0001'), ('SN1', 'A', 'A0003'),"
				+ " ('SN1', 'B', 'B0007'), ('SN2', 'A', 'A0009')");
		MboSetRemote screen = set("ZZ_PSM_AUDIT_CONTENT", null, "1=0");
		MboRemote content = screen.add();
		content.setValue("PSM_AUDIT_NUM", "SN1");
		content.setValue("TYPE", "A");
		// With no SN1 row in the set the serial continues from the database maximum: A0003 + 1 =
		// A0004, and the gap at A0002 is not reused.
		assertEquals("A0004", content.getString("TYPE_SERIAL"));
	}

	@Test
	public void typeSerialTakesTheLastGapAmongTheRowsOnScreen() throws Exception {
		sql("INSERT INTO ZZ_PSM_AUDIT_CONTENT (PSM_AUDIT_NUM, TYPE, TYPE_SERIAL) VALUES ('SG1', 'A', 'A0001'), ('SG1', 'A', 'A0003'),"
				+ " ('SG1', 'A', 'A0006')");
		// This time the SG1 rows are loaded into the set, holding A0001, A0003 and A0006.
		MboSetRemote screen = set("ZZ_PSM_AUDIT_CONTENT", null, "PSM_AUDIT_NUM = 'SG1'");
		MboRemote content = screen.add();
		content.setValue("PSM_AUDIT_NUM", "SG1");
		content.setValue("TYPE", "A");
		// With rows in the set the new serial fills the last gap below the highest: A0004 and
		// A0005 are free between A0003 and A0006, and A0005 is taken.
		assertEquals("A0005", content.getString("TYPE_SERIAL"));

		MboRemote next = screen.add();
		next.setValue("TYPE", "A");
		// The first new row's A0005 counts as in the set too, so the last gap left is A0004.
		assertEquals("A0004", next.getString("TYPE_SERIAL"));

		// another type renumbers, clearing the type clears the serial
		next.setValue("TYPE", "B");
		// No type B row is in the set, so numbering starts at B0001.
		assertEquals("B0001", next.getString("TYPE_SERIAL"));
		next.setValueNull("TYPE");
		assertTrue(next.isNull("TYPE_SERIAL"));
	}

	@Test
	public void typeCannotChangeOnceDescriptionIsFilled() throws Exception {
		MboSetRemote screen = set("ZZ_PSM_AUDIT_CONTENT", null, "1=0");
		MboRemote content = screen.add();
		content.setValue("PSM_AUDIT_NUM", "SD1");
		content.setValue("TYPE", "A");
		content.setValue("DESCRIPTION", "缺失說明");
		try {
			// With DESCRIPTION filled, changing TYPE must raise an error; the checks after the
			// catch show TYPE and TYPE_SERIAL keep their old values.
			content.setValue("TYPE", "B");
			fail("the type changed after the description was filled");
		} catch (MXApplicationException e) {
			assertEquals("CustomInfoWithParam", e.getErrorKey());
			assertEquals("「建議事項或缺失」欄位已有填寫，無法修改「PSM類別」！", e.getParameters()[0]);
		}
		assertEquals("A", content.getString("TYPE"));
		assertEquals("A0001", content.getString("TYPE_SERIAL"));
	}

	@Test
	public void auditTargetListsPsmTargetsUntilTheAuditHasAMainId() throws Exception {
		sql("INSERT INTO ZZ_PSM_TARGET (DESCRIPTION) VALUES ('製程安全資訊'), ('動火作業')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('7720', '儀電課')");
		MboSetRemote audits = set("ZZ_PSM_AUDIT_MAIN", null, "1=0");
		MboRemote audit = audits.add();
		// A new audit without ZZ_PSM_AUDIT_MAINID lists every ZZ_PSM_TARGET row.
		MboSetRemote list = audit.getList("AUDIT_TARGET");
		assertEquals("ZZ_PSM_TARGET", list.getName());
		assertEquals(count("ZZ_PSM_TARGET", "1=1"), list.count());

		// Setting a main id switches the list to F_DEPT.
		audit.setValue("ZZ_PSM_AUDIT_MAINID", 5);
		list = audit.getList("AUDIT_TARGET");
		assertEquals("F_DEPT", list.getName());
		assertEquals(count("F_DEPT", "1=1"), list.count());
		audit.setValue("AUDIT_TARGET", "儀電課");
		try {
			// Values are now validated against departments, so a PSM target name is rejected and
			// the field keeps the department set before it.
			audit.setValue("AUDIT_TARGET", "動火作業");
			fail("a PSM target was taken as a department");
		} catch (MXApplicationException e) {
			assertEquals("儀電課", audit.getString("AUDIT_TARGET"));
		}
	}
}
