/*
 * Tests for the custom actions of the change-request workflow. Each action's applyCustomAction is
 * called directly on SR rows opened through the MOCRQ application. Each test seeds its own rows
 * with sql, runs one or more actions, and then checks either fields on the objects in memory or,
 * after a save, the stored rows. The mocs helper loads requests in ticket order, so each getMbo
 * index matches a known ticket id. The refused helper checks that an action fails with a given
 * error key. Countersign records are grouped by CRITEM, and several actions move a request's
 * current group, ZZ_MOC_CRITEM, from one group to the next.
 */
package cpc.app.moc;

import static cpc.HostData.addresses;
import static cpc.HostData.count;
import static cpc.HostData.lastMail;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MocActionsTest {

	/**
	 * Opens the listed SR tickets through MOCRQ, sorted by TICKETID; for M10N2 and M10N3 the where
	 * clause becomes TICKETID IN ('M10N2', 'M10N3'). Callers rely on the sort to know which getMbo
	 * index holds which ticket.
	 */
	private static MboSetRemote mocs(String... ticketIds) throws Exception {
		MboSetRemote srs = set("SR", "MOCRQ", "TICKETID IN ('" + String.join("', '", ticketIds) + "')");
		srs.setOrderBy("TICKETID");
		return srs;
	}

	/**
	 * Passes only if the action throws MXApplicationException with exactly this error key. A
	 * normal return fails the test, and any other exception type propagates and fails it as well.
	 */
	private static void refused(ActionRun run, String key) throws Exception {
		try {
			run.run();
			fail("the action went through: " + key);
		} catch (MXApplicationException e) {
			assertEquals(key, e.getErrorKey());
		}
	}

	/**
	 * A functional interface of its own lets the lambdas given to refused throw checked
	 * exceptions, which Runnable does not allow.
	 */
	private interface ActionRun {
		void run() throws Exception;
	}

	@Test
	public void mocNumberTakesTheNextSerialOfTheYear() throws Exception {
		// The serial's year prefix is the calendar year minus 1911; in 2024 that gives 113, so a
		// seeded 113-041 makes the next number 113-042.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1911;
		// M10N1 holds the highest serial of the year, M10N2 has no number yet, and M10N3 already
		// has one.
		sql("INSERT INTO SR (TICKETID, F_MOCNUM) VALUES ('M10N1', '" + year + "-041'), ('M10N2', NULL), ('M10N3', 'X10')");
		MboSetRemote srs = mocs("M10N2", "M10N3");
		new FwAct_AssignMocNum().applyCustomAction(srs.getMbo(0), null);
		new FwAct_AssignMocNum().applyCustomAction(srs.getMbo(1), null);
		assertEquals(year + "-042", srs.getMbo(0).getString("F_MOCNUM"));
		// An existing number is kept, so only an empty F_MOCNUM is filled.
		assertEquals("X10", srs.getMbo(1).getString("F_MOCNUM"));
	}

	@Test
	public void completionOrRestoreDateIsCountedFromToday() throws Exception {
		// M10T1 is permanent with 14 days to completion, M10T2 is temporary (F_ISTEMP 1) with 30
		// days to restore, and M10T3 already has a completion date.
		sql("INSERT INTO SR (TICKETID, F_ISTEMP, ZZ_MOC_PRECOMPDAYS, ZZ_MOC_RESTOREDAYS, F_PERCOMPDATE) VALUES"
				+ " ('M10T1', 0, 14, NULL, NULL), ('M10T2', 1, NULL, 30, NULL), ('M10T3', 0, 14, NULL, '2024-01-01 00:00:00')");
		MboSetRemote srs = mocs("M10T1", "M10T2", "M10T3");
		for (int i = 0; i < 3; i++) {
			new FwAct_CalcPreCompleteDate().applyCustomAction(srs.getMbo(i), null);
		}
		long day = 24L * 3600 * 1000;
		// Adding half a day before dividing rounds the millisecond gap to whole days, so a date
		// stamped slightly before now, 13.99 days ahead, still reads as 14.
		assertEquals(14, (srs.getMbo(0).getDate("F_PERCOMPDATE").getTime() - System.currentTimeMillis() + day / 2) / day);
		assertEquals(30, (srs.getMbo(1).getDate("F_RESTOREDATE").getTime() - System.currentTimeMillis() + day / 2) / day);
		// A temporary change gets a restore date instead, and its completion date stays null.
		assertNull(srs.getMbo(1).getDate("F_PERCOMPDATE"));
		assertEquals("2024-01-01 00:00:00", srs.getMbo(2).getString("F_PERCOMPDATE"));
	}

	@Test
	public void approverChainIsFilledFromTheOwner() throws Exception {
		// Expected chain from this data: the owner is O10I; P03 K10I shares the owner's department
		// 1L12; P02 M10I is in the owner's plant 1L00; S10I is that plant's MOC_SUPERVISOR; M20I
		// is the P02 in the supervisor's plant 8R00; B10I and PL10I are the SUPERVISOR values of
		// M20I and M10I.
		sql("INSERT INTO PERSON (PERSONID, STATUS, F_DEPT, F_PLANT, TITLE, DEPARTMENT, SUPERVISOR) VALUES"
				+ " ('O10I', 'ACTIVE', '1L12', '1L00', 'P04', NULL, NULL), ('K10I', 'ACTIVE', '1L12', '1L00', 'P03', '課長', NULL),"
				+ " ('M10I', 'ACTIVE', '1L10', '1L00', 'P02', '經理', 'PL10I'), ('S10I', 'ACTIVE', '8R01', '8R00', 'P03', NULL, NULL),"
				+ " ('M20I', 'ACTIVE', '8R00', '8R00', 'P02', '經理', 'B10I'), ('PL10I', 'ACTIVE', '1L00', '1L00', 'P01', '廠長', NULL)",
				"INSERT INTO F_PLANT (PLANTID, MOC_SUPERVISOR, STATUS) VALUES ('1L00', 'S10I', 'ACTIVE')",
				"INSERT INTO SR (TICKETID, REPORTEDBYID, ZZ_MOC_SUBSTITUTE) VALUES ('M10I1', 'O10I', 'X10I')");
		MboRemote sr = mocs("M10I1").getMbo(0);
		new FwAct_MocInsertWithDefault().applyCustomAction(sr, null);
		assertEquals("O10I", sr.getString("ZZ_MOC_OWNER"));
		assertEquals("K10I", sr.getString("ZZ_MOC_OWNER_P3"));
		assertEquals("M10I", sr.getString("ZZ_MOC_OWNER_P2"));
		assertEquals("S10I", sr.getString("ZZ_MOC_SUPERVISOR"));
		assertEquals("M20I", sr.getString("ZZ_MOC_SUPERVISOR_P2"));
		assertEquals("B10I", sr.getString("ZZ_MOC_AUTHORITY_P1PSM"));
		assertEquals("PL10I", sr.getString("ZZ_MOC_AUTHORITY_P1PLANT"));
		// No deputy can be derived from this data, so the deputy field reads as an empty string.
		assertEquals("", sr.getString("ZZ_MOC_AUTHORITY_P1DEPUTY"));
	}

	@Test
	public void executionDutiesAreSeededFromTheFinishedCountersigners() throws Exception {
		// P10K1 and P10K3 finished group A for department 7110, and P10K2 finished group B for
		// 8L12. P10K3 is a P02, and the applicant U10K has no PERSON row.
		sql("INSERT INTO PERSON (PERSONID, STATUS, F_DEPT, TITLE) VALUES ('P10K1', 'ACTIVE', '7110', 'P03'), ('P10K2', 'ACTIVE', '8L12', 'P03'),"
				+ " ('P10K3', 'ACTIVE', '7110', 'P02')",
				"INSERT INTO SR (TICKETID, REPORTEDBYID, F_APPLYDEPT) VALUES ('M10K1', 'U10K', '8L12')",
				"INSERT INTO ZZ_MOC_CTR_EXE_ITEM (TICKETID) VALUES ('M10K1')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_DEPT, F_PLANNER, F_PLANT, STATUS) VALUES"
						+ " ('M10K1', 'A', '7110', 'P10K1', '7100', 'FNSH'), ('M10K1', 'A', '7110', 'P10K3', '7100', 'FNSH'),"
						+ " ('M10K1', 'B', '8L12', 'P10K2', '8L00', 'FNSH')");
		MboRemote sr = mocs("M10K1").getMbo(0);
		new FwAct_CtrExeDefaultPlanner().applyCustomAction(sr, null);
		String rec = "TICKETID = 'M10K1' AND ";
		// For department 7110 the seeded duty is given to P10K1, not to P10K3, the P02 of the same
		// department.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'z' AND F_DEPT = '7110' AND F_PLANNER = 'P10K1' AND F_PLANT = '7100'"
				+ " AND DESCRIPTION = '方法技術'"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'y' AND F_DEPT = '8L12' AND F_PLANNER = 'P10K2' AND F_PLANT = '8L00'"));
		// The applicant U10K is seeded under the applying department 8L12 with plant 8L00, even
		// though it has no PERSON row.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'm' AND F_DEPT = '8L12' AND F_PLANNER = 'U10K' AND F_PLANT = '8L00'"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'k' AND F_DEPT = '7110' AND F_PLANNER = 'P10K1' AND F_PLANT = '7100'"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'k' AND F_DEPT = '8L12' AND F_PLANNER = 'P10K2'"));
		// There are exactly two 'k' rows, one per department, so the second finished countersigner
		// of 7110 is not added again.
		assertEquals(2, count("ZZ_MOC_COLL_RECORD", rec + "CRITEM = 'k'"));
		// The execution item row is flagged as well: items 1 and 2 with the two countersigning
		// departments, and item 10 with 8R00, a department that appears in none of the seeded
		// records.
		assertEquals(1, count("ZZ_MOC_CTR_EXE_ITEM", "TICKETID = 'M10K1' AND ITEM_1 = 1 AND ITEM_1_DEPTID = '7110' AND ITEM_2 = 1"
				+ " AND ITEM_2_DEPTID = '8L12' AND ITEM_10 = 1 AND ITEM_10_DEPTID = '8R00'"));
	}

	@Test
	public void assigningMarksTheSubmitterAndReceivesTheNewCountersigner() throws Exception {
		// M10A1 has the current reviewer P10A1 and a NEW countersigner P10A2 in group B. M10A2 has
		// only its current reviewer, so there is nobody to hand over to.
		sql("INSERT INTO SR (TICKETID, ZZ_MOC_CRITEM) VALUES ('M10A1', 'B'), ('M10A2', 'B')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER, STATUS, IS_CURRENT) VALUES ('M10A1', 'B', 'P10A1', 'REV', 1),"
						+ " ('M10A1', 'B', 'P10A2', 'NEW', 0), ('M10A2', 'B', 'P10A1', 'REV', 1)");
		MboSetRemote srs = mocs("M10A1", "M10A2");
		new FwAct_AssignMocCollRecParent().applyCustomAction(srs.getMbo(0), null);
		srs.save();
		// After save the submitter is marked ASGN with a submit date, and a subquery checks that
		// the new countersigner's receive date equals that submit date.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10A1' AND F_PLANNER = 'P10A1' AND STATUS = 'ASGN' AND SBMT_DATE IS NOT NULL"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10A1' AND F_PLANNER = 'P10A2' AND STATUS = 'NEW' AND REC_DATE ="
				+ " (SELECT SBMT_DATE FROM ZZ_MOC_COLL_RECORD WHERE TICKETID = 'M10A1' AND F_PLANNER = 'P10A1')"));
		// M10A2 has no NEW record after its current one, so the hand-over is refused.
		refused(() -> new FwAct_AssignMocCollRecParent().applyCustomAction(srs.getMbo(1), null),
				" 未找到新指派的人員，請先新增欲指派的人員或是呈核主管！");
	}

	@Test
	public void managerCannotSubmitToASupervisor() throws Exception {
		// P10B1 is a P02 and current on M10B1, P10B2 is a P03 and current on M10B2, and M10B3 has
		// no current record.
		sql("INSERT INTO PERSON (PERSONID, STATUS, TITLE) VALUES ('P10B1', 'ACTIVE', 'P02'), ('P10B2', 'ACTIVE', 'P03')",
				"INSERT INTO SR (TICKETID, ZZ_MOC_CRITEM) VALUES ('M10B1', 'C'), ('M10B2', 'C'), ('M10B3', 'C')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER, IS_CURRENT) VALUES ('M10B1', 'C', 'P10B1', 1),"
						+ " ('M10B2', 'C', 'P10B2', 1)");
		MboSetRemote srs = mocs("M10B1", "M10B2", "M10B3");
		refused(() -> new FwAct_MocCollMngSbmtMsg().applyCustomAction(srs.getMbo(0), null),
				" 經理(P02)未開放呈核主管，請選擇「指派 (下位會籤人員)」選項！");
		// A P03 may submit to a supervisor, so this call returns without error.
		new FwAct_MocCollMngSbmtMsg().applyCustomAction(srs.getMbo(1), null);
		// With no current record the action cannot find the submitting countersigner and refuses.
		refused(() -> new FwAct_MocCollMngSbmtMsg().applyCustomAction(srs.getMbo(2), null), " 未抓到呈核中的會籤人員，請聯絡系統管理員！");
	}

	@Test
	public void returningClosesTheGroupAndReopensTheAssigner() throws Exception {
		// Group C holds the current reviewer P10G1 and the assigned P10G2; P10G3 is also current
		// but belongs to group D.
		sql("INSERT INTO SR (TICKETID, ZZ_MOC_CRITEM) VALUES ('M10G0', 'C')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER, STATUS, IS_CURRENT) VALUES ('M10G0', 'C', 'P10G1', 'REV', 1),"
						+ " ('M10G0', 'C', 'P10G2', 'ASGN', 1), ('M10G0', 'D', 'P10G3', 'REV', 1)");
		MboSetRemote srs = mocs("M10G0");
		new FwAct_MocCollRecFinishGroup0().applyCustomAction(srs.getMbo(0), null);
		srs.save();
		// Returning finishes the reviewer, records a completion date and removes the reviewer from
		// the current set.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10G0' AND F_PLANNER = 'P10G1' AND STATUS = 'FNSH' AND IS_CURRENT = 0"
				+ " AND COMP_DATE IS NOT NULL"));
		// The assigned record goes back to NEW and is no longer current.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10G0' AND F_PLANNER = 'P10G2' AND STATUS = 'NEW' AND IS_CURRENT = 0"));
		// Group D is left untouched, so the action works only on the request's current group C.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10G0' AND F_PLANNER = 'P10G3' AND STATUS = 'REV'"));
	}

	@Test
	public void finishingAGroupMovesTheRequestToTheNextGroup() throws Exception {
		// M10H1's group A has a current reviewer and a bypassed record, with group B waiting.
		// M10H2 is in group H with one reviewer. M10H3 is in group C with no records at all.
		sql("INSERT INTO SR (TICKETID, ZZ_MOC_CRITEM, ZZ_MOC_PRECOMPDAYS) VALUES ('M10H1', 'A', 30), ('M10H2', 'H', 30), ('M10H3', 'C', 30)",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER, STATUS, IS_CURRENT) VALUES ('M10H1', 'A', 'P10H1', 'REV', 1),"
						+ " ('M10H1', 'A', 'P10H2', 'BYPASS', 0), ('M10H1', 'B', 'P10H3', 'NEW', 0), ('M10H2', 'H', 'P10H1', 'REV', 1)");
		MboSetRemote srs = mocs("M10H1", "M10H2", "M10H3");
		new FwAct_MocCollRecFinishGroup1().applyCustomAction(srs.getMbo(0), null);
		new FwAct_MocCollRecFinishGroup1().applyCustomAction(srs.getMbo(1), null);
		// M10H1 moves on to B, the next group that holds records.
		assertEquals("B", srs.getMbo(0).getString("ZZ_MOC_CRITEM"));
		// M10H2 has no records after group H and ends at group 0.
		assertEquals("0", srs.getMbo(1).getString("ZZ_MOC_CRITEM"));
		refused(() -> new FwAct_MocCollRecFinishGroup1().applyCustomAction(srs.getMbo(2), null),
				" 仍有未執行的會籤人員(可能流程有誤)，請聯絡PSM人員協助處理，謝謝！");
		// The save comes after the refused call and still stores the changes made by the first two
		// actions, checked below.
		srs.save();
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10H1' AND F_PLANNER = 'P10H1' AND STATUS = 'FNSH' AND IS_CURRENT = 0"
				+ " AND COMP_DATE IS NOT NULL"));
		// The bypassed record keeps BYPASS, and group B's record stays NEW for that group to act
		// on.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10H1' AND F_PLANNER = 'P10H2' AND STATUS = 'BYPASS'"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "TICKETID = 'M10H1' AND F_PLANNER = 'P10H3' AND STATUS = 'NEW'"));
	}

	@Test
	public void countersignCannotReturnToTheApplicant() throws Exception {
		// The request carries only its ticket id, and returning it to the applicant is still
		// refused with this key.
		sql("INSERT INTO SR (TICKETID) VALUES ('M10Z1')");
		refused(() -> new FwAct_MocCollReturnMsg().applyCustomAction(mocs("M10Z1").getMbo(0), null),
				" 會籤流程已在進行中，無法退回申請人！如需加籤請自行加入對應的人員！");
	}

	@Test
	public void statusFollowsTheFirstCheckedExecutionItem() throws Exception {
		// M10S1 has item 4 checked and M10S2 has no item checked.
		sql("INSERT INTO SR (TICKETID, STATUS) VALUES ('M10S1', 'WACTING'), ('M10S2', 'WACTING')",
				"INSERT INTO ZZ_MOC_CTR_EXE_ITEM (TICKETID, ITEM_4) VALUES ('M10S1', 1)",
				"INSERT INTO ZZ_MOC_CTR_EXE_ITEM (TICKETID) VALUES ('M10S2')");
		MboSetRemote srs = mocs("M10S1", "M10S2");
		new WfSetCtrExeStatus().applyCustomAction(srs.getMbo(0), null);
		new WfSetCtrExeStatus().applyCustomAction(srs.getMbo(1), null);
		// With item 4 checked first, the status becomes ENG.
		assertEquals("ENG", srs.getMbo(0).getString("STATUS"));
		// With no item checked, the status falls back to UPDATING.
		assertEquals("UPDATING", srs.getMbo(1).getString("STATUS"));
	}

	@Test
	public void approvalMailGoesToTheOwnerWithTheChainInCopy() throws Exception {
		// P10W1 owns M10W1, P10W2 fills the section, department and supervisor slots, and P10W3 is
		// a group A countersigner. M10W2 is NEW with no chain at all.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, STATUS) VALUES ('P10W1', '申請人', 'ACTIVE'), ('P10W2', '課長', 'ACTIVE'),"
				+ " ('P10W3', '會簽', 'ACTIVE')",
				"INSERT INTO EMAIL (PERSONID, EMAILADDRESS, ISPRIMARY) VALUES ('P10W1', 'w1@company.example', 1), ('P10W2', 'w2@company.example', 1),"
						+ " ('P10W3', 'w3@company.example', 1)",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('10W0', '企劃組')",
				"INSERT INTO SR (TICKETID, STATUS, F_MOCNAME, F_APPLYDEPT, ZZ_MOC_OWNER, ZZ_MOC_OWNER_P3, ZZ_MOC_OWNER_P2, ZZ_MOC_SUPERVISOR,"
						+ " ZZ_MOC_SUPERVISOR_P2) VALUES ('M10W1', 'WACTING', '管線更新', '10W0', 'P10W1', 'P10W2', 'P10W2', 'P10W2', NULL),"
						+ " ('M10W2', 'NEW', NULL, NULL, NULL, NULL, NULL, NULL, NULL)",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER) VALUES ('M10W1', 'A', 'P10W3')");
		MboSetRemote srs = mocs("M10W1", "M10W2");
		MboRemote sr = srs.getMbo(0);
		new WfMailNotify().applyCustomAction(sr, null);
		MimeMessage mail = lastMail();
		// The subject puts a fixed prefix before the ticket id, applying department and change
		// name, each in brackets.
		assertEquals("<CMMS> MOC申請-同意變更通知 [M10W1] [10W0] [管線更新]", mail.getSubject());
		assertEquals("w1@company.example", addresses(mail, RecipientType.TO));
		String cc = addresses(mail, RecipientType.CC);
		// P10W2 fills three slots, so the check only requires its address to appear somewhere in
		// copy along with the countersigner's.
		assertTrue(cc, cc.contains("w2@company.example") && cc.contains("w3@company.example"));
		// The first body part links back to the request through its TICKETUID.
		assertTrue(((String) ((javax.mail.Multipart) mail.getContent()).getBodyPart(0).getContent())
				.contains("uniqueid=" + sr.getLong("TICKETUID")));
		// A COMMLOG row under owner table AUTO_MAIL records the sent mail against the same
		// TICKETUID.
		assertEquals(1, count("COMMLOG", "OWNERTABLE = 'AUTO_MAIL' AND OWNERID = " + sr.getLong("TICKETUID")));
		// A NEW request is rejected and the error key reports the status. The catch takes
		// MXException, which is broader than what refused checks for.
		try {
			new WfMailNotify().applyCustomAction(srs.getMbo(1), null);
			fail("a mail was sent for a request that is not approved");
		} catch (MXException e) {
			assertEquals(" Email通知錯誤 (錯誤狀態=NEW)", e.getErrorKey());
		}
	}

	@Test
	public void controlFormExtendsOrRevokesItsRequest() throws Exception {
		// M10X2's form asks for an extension (report type E, count 2, until 2025-01-31). M10X3's
		// form asks for a revoke (R), and M10X3 has an active workflow instance.
		sql("INSERT INTO SR (TICKETID, F_APPNAME, STATUS, F_PERCOMPDATE) VALUES ('M10X2', 'MOCRQ', 'DESIGN', '2024-09-30 00:00:00'),"
				+ " ('M10X3', 'MOCRQ', 'DESIGN', '2024-09-30 00:00:00')",
				"INSERT INTO WFINSTANCE (PROCESSNAME, OWNERTABLE, OWNERID, ACTIVE) SELECT 'MOCRQ', 'SR', TICKETUID, 1 FROM SR WHERE TICKETID = 'M10X3'",
				"INSERT INTO ZZ_MOC_CTR_FORM (TICKETID, REPORT_TYPE, EXTEND_COUNT, EXTEND_DATE, REASON_DESC) VALUES"
						+ " ('M10X2', 'E', '2', '2025-01-31 00:00:00', '施工延誤'), ('M10X3', 'R', NULL, NULL, NULL)");
		MboSetRemote forms = set("ZZ_MOC_CTR_FORM", null, "TICKETID IN ('M10X2', 'M10X3')");
		forms.setOrderBy("TICKETID");
		new FwAct_MocCtrSetExtDate().applyCustomAction(forms.getMbo(0), null);
		new FwAct_MocCtrSetExtDate().applyCustomAction(forms.getMbo(1), null);
		// The extension is written to the second-extension fields F_PPDATE2 and F_PPREASON2,
		// matching EXTEND_COUNT '2'.
		assertEquals(1, count("SR", "TICKETID = 'M10X2' AND F_PPDATE2 = '2025-01-31 00:00:00' AND F_PPREASON2 = '施工延誤'"));
		assertEquals(1, count("SR", "TICKETID = 'M10X3' AND STATUS = 'REVOKED'"));
		// Revoking also stops the request's workflow, leaving no active instance.
		assertEquals(0, count("WFINSTANCE", "OWNERID = (SELECT TICKETUID FROM SR WHERE TICKETID = 'M10X3') AND ACTIVE = 1"));
	}

	@Test
	public void leakChangeCreatesAnActivePmAndItsRegionLine() throws Exception {
		// M10L1 follows M10L0 through ORIGRECORDID, and M10L0 is related to work order W10L at
		// site M70. A leak PM ending in _07 already exists for location L10, and region line
		// serial 4 already exists under main region 10R.
		sql("INSERT INTO SR (TICKETID, CLASS, ORIGRECORDID, LOCATION, ZZ_REGIONNAME, F_APPLYDEPT, F_OWNERDEPT, F_MOCNAME) VALUES"
				+ " ('M10L0', 'SR', NULL, NULL, NULL, NULL, NULL, NULL), ('M10L1', 'SR', 'M10L0', 'L10', 'N10', '10LK', '10LK', '法蘭')",
				"INSERT INTO WORKORDER (WONUM, SITEID, STATUS) VALUES ('W10L', 'M70', 'COMP')",
				"INSERT INTO RELATEDRECORD (RECORDKEY, CLASS, RELATEDRECCLASS, RELATEDRECKEY, RELATEDRECSITEID) VALUES"
						+ " ('M10L0', 'SR', 'WORKORDER', 'W10L', 'M70')",
				"INSERT INTO PM (PMNUM, SITEID, STATUS) VALUES ('L10_L01_M_07', 'M70', 'ACTIVE')",
				"INSERT INTO ZZ_REGION_MAIN (REGIONMID, OWNERDEPT) VALUES ('10R', '10LK')",
				"INSERT INTO ZZ_REGION (REGID, NAME, REGIONMID) VALUES ('10G', 'N10', '10R')",
				"INSERT INTO ZZ_REGIONLINE (REGID, REGIONMID, LOCATION, SERIAL) VALUES ('10H', '10R', 'L10X', 4)");
		new FwAct_MocLeakChgPm().applyCustomAction(mocs("M10L1").getMbo(0), null);
		// The new PM takes the next suffix, _07 becoming _08. It is tagged with region 10G, the
		// region named N10 in ZZ_REGIONNAME, and with the request's ticket. Its description is the
		// change name 法蘭 followed by a fixed suffix.
		assertEquals(1, count("PM", "PMNUM = 'L10_L01_M_08' AND STATUS = 'ACTIVE' AND ZZ_REGID = '10G' AND ZZ_TICKETID = 'M10L1'"
				+ " AND DESCRIPTION = '法蘭克漏定期檢查' AND F_WORKTYPE = 'PM_L' AND F_DEPT = '10LK' AND NEXTDATE IS NOT NULL"));
		// The new line takes serial 5, one above the highest serial 4 under 10R, even though that
		// line belongs to another location. Its site M70 matches the related work order.
		assertEquals(1, count("ZZ_REGIONLINE", "LOCATION = 'L10' AND REGIONMID = '10R' AND SERIAL = 5 AND REGID = '10G'"
				+ " AND ZZ_WORKTYPE = 'PM_L' AND SITEID = 'M70'"));
	}

	@Test
	public void decommissioningDeactivatesTheLeakPmAndDropsItsRegionLine() throws Exception {
		// The leak PM is linked to M10Q1 through ZZ_TICKETID, and its region line matches by
		// location L10Q and region 10Q.
		sql("INSERT INTO SR (TICKETID) VALUES ('M10Q1')",
				"INSERT INTO PM (PMNUM, SITEID, STATUS, ZZ_TICKETID, LOCATION, ZZ_REGID) VALUES ('L10Q_L01_M_01', 'M70', 'ACTIVE', 'M10Q1', 'L10Q', '10Q')",
				"INSERT INTO ZZ_REGIONLINE (REGID, REGIONMID, LOCATION, SERIAL, ZZ_WORKTYPE) VALUES ('10Q', '10QR', 'L10Q', 1, 'PM_L')");
		new FwAct_LkrCompDelRegionLine().applyCustomAction(mocs("M10Q1").getMbo(0), null);
		assertEquals(1, count("PM", "PMNUM = 'L10Q_L01_M_01' AND STATUS = 'INACTIVE'"));
		// The PM row is kept and set INACTIVE, while the region line for L10Q is deleted.
		assertEquals(0, count("ZZ_REGIONLINE", "LOCATION = 'L10Q'"));
	}
}
