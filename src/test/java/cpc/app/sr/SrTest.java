/*
 * Drives the service request object through the applications that share the SR table, ENRQ,
 * INSPRP, MOCRQ, SR and the leak change flow, and checks numbering, defaults, save-time
 * validation, status changes, workflow stop on cancel, the work request children, list filters,
 * field cascades from a location and report export to a PDF file. Most tests seed rows with raw
 * SQL, open the set under an application name and assert on field values or on row counts after
 * save. Validation failures are checked through the MXApplicationException error key and its first
 * parameter.
 */
package cpc.app.sr;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class SrTest {

	@Test
	public void addNumbersTheTicketByApplication() throws Exception {
		// Seeds are set so the next keys are known: F_ENRQID continues from 41, F_INSPRPID from 7
		// with prefix RP; user U7S gets department 7720 and supervisor B1.
		sql("UPDATE AUTOKEY SET SEED = 41 WHERE AUTOKEYNAME = 'F_ENRQID'",
				"UPDATE AUTOKEY SET SEED = 7, PREFIX = 'RP' WHERE AUTOKEYNAME = 'F_INSPRPID'",
				"INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('U7S', 'U7S', 'U7S', 'M70')",
				"INSERT INTO PERSON (PERSONID, F_DEPT, SUPERVISOR) VALUES ('U7S', '7720', 'B1')");
		// Opened as U7S, whose person row supplies the department and site defaults checked below.
		MboRemote enrq = set("SR", "ENRQ", "1=0", "U7S").add();
		// Seed 41 gives 42, expected as eight digits behind E.
		assertEquals("E00000042", enrq.getString("TICKETID"));
		assertEquals("7720", enrq.getString("F_APPLYDEPT"));
		assertEquals("TSE-", enrq.getString("F_EOSNUM"));
		assertEquals("M70", enrq.getString("SITEID"));
		// TARGETSTART defaults to the same value as REPORTDATE.
		assertEquals(enrq.getString("REPORTDATE"), enrq.getString("TARGETSTART"));

		MboRemote insprp = set("SR", "INSPRP", "1=0", "U7S").add();
		// Seed 7 gives 8, expected as eight digits behind the RP prefix set above.
		assertEquals("RP00000008", insprp.getString("TICKETID"));
		assertTrue(insprp.getString("F_CC").startsWith("廠長"));

		MboRemote moc = set("SR", "MOCRQ", "1=0", "U7S").add();
		// MOCRQ takes the user's supervisor B1 as substitute.
		assertEquals("B1", moc.getString("ZZ_MOC_SUBSTITUTE"));

		MboSetRemote srs = set("SR", "SR", "1=0", "U7S");
		MboRemote first = srs.add();
		MboRemote second = srs.add();
		// Plain SR tickets are S plus eight digits, each add draws a new one, and F_APPLYDEPT
		// stays empty unlike ENRQ.
		assertTrue(first.getString("TICKETID").matches("S\\d{8}"));
		assertFalse(first.getString("TICKETID").equals(second.getString("TICKETID")));
		assertEquals("", first.getString("F_APPLYDEPT"));
	}

	@Test
	public void workRequestsAreLockedWhileTheRequestIsInProgress() throws Exception {
		// SL1 is INPROG and SL2 NEW; ordering by TICKETID makes index 0 SL1.
		sql("INSERT INTO SR (TICKETID, STATUS, F_APPNAME, F_DEPT) VALUES ('SL1', 'INPROG', 'SR', '7720'), ('SL2', 'NEW', 'SR', '7720')");
		MboSetRemote srs = set("SR", "SR", "TICKETID IN ('SL1', 'SL2')");
		srs.setOrderBy("TICKETID");
		try {
			srs.getMbo(0).getMboSet("F_WORK_REQUEST").add();
			fail("a work request was added to a request in progress");
		} catch (MXApplicationException e) {
			// The work request set of an in-progress request refuses add with the readonly key.
			assertEquals("readonly", e.getErrorKey());
		}
		srs.getMbo(1).getMboSet("F_WORK_REQUEST").add().setValue("WORK_REQUESTID", "A01-1");
		srs.save();
		// The new work request is owned by table SR and by its parent's ticket id.
		assertEquals(1, count("F_WORK_REQUEST", "OWNER_TABLE = 'SR' AND OWNER_ID = 'SL2' AND WORK_REQUESTID = 'A01-1'"));
	}

	/**
	 * Adds a row and sets only its case number, leaving each caller to choose which day fields to
	 * fill.
	 */
	private static MboRemote newMoc(MboSetRemote mocs, String mocNum) throws Exception {
		MboRemote moc = mocs.add();
		moc.setValue("F_MOCNUM", mocNum);
		return moc;
	}

	@Test
	public void mocSaveChecksCaseNumberAndDays() throws Exception {
		// An existing MOCRQ row already holds case number 1130017720.
		sql("INSERT INTO SR (TICKETID, F_APPNAME, F_MOCNUM) VALUES ('M00009901', 'MOCRQ', '1130017720')");
		MboSetRemote mocs = set("SR", "MOCRQ", "1=0");
		MboRemote moc = newMoc(mocs, "1130017720");
		moc.setValue("ZZ_MOC_PRECOMPDAYS", 30);
		try {
			mocs.save();
			fail("a second MOC took the same case number");
		} catch (MXApplicationException e) {
			// The duplicate-case error carries the message text itself as its error key.
			assertEquals(" MOC案號已重複，無法儲存！", e.getErrorKey());
		}
		moc.setValue("F_MOCNUM", "1130027720");
		// A temporary change is checked on restore days, capped at 183.
		moc.setValue("F_ISTEMP", true);
		moc.setValue("ZZ_MOC_RESTOREDAYS", 200);
		try {
			mocs.save();
			fail("a temporary change took 200 restore days");
		} catch (MXApplicationException e) {
			assertEquals("CustomErrorWithParam", e.getErrorKey());
			assertEquals("暫時性變更，恢復所需天數 最多為半年(183天)。", e.getParameters()[0]);
		}
		moc.setValue("ZZ_MOC_RESTOREDAYS", 30);
		mocs.save();
		// After save ZZ_MOC_PRECOMPDAYS is null although 30 was set earlier, so the temporary
		// change clears the completion days; CLASS and F_APPNAME are both set to MOCRQ.
		assertEquals(1, count("SR", "F_MOCNUM = '1130027720' AND CLASS = 'MOCRQ' AND F_APPNAME = 'MOCRQ'"
				+ " AND ZZ_MOC_RESTOREDAYS = 30 AND ZZ_MOC_PRECOMPDAYS IS NULL"));

		// A second new row with neither the temporary flag nor days; its save fails on missing
		// completion days.
		MboRemote permanent = newMoc(mocs, "1130037720");
		try {
			mocs.save();
			fail("a permanent change was saved without its days");
		} catch (MXApplicationException e) {
			assertEquals("永久性變更，完成所需天數 為必填。", e.getParameters()[0]);
		}
		// 1096 days is one more than three 365-day years and is refused.
		permanent.setValue("ZZ_MOC_PRECOMPDAYS", 1096);
		try {
			mocs.save();
			fail("a permanent change took more than three years");
		} catch (MXApplicationException e) {
			assertEquals("永久性變更，完成所需天數 最多為３年。", e.getParameters()[0]);
		}
	}

	@Test
	public void plainRequestAtM70TakesTheNextCostNumberAndChecksStopTimes() throws Exception {
		// For prefix A7721143 the highest serials are 0007 in WORKORDER and 0005 in SR, so the
		// next number must look at both tables.
		sql("INSERT INTO WORKORDER (WONUM, F_COSTNUM) VALUES ('WC1', 'A77211430007')",
				"INSERT INTO SR (TICKETID, F_COSTNUM) VALUES ('SC0', 'A77211430005')");
		MboSetRemote srs = set("SR", null, "1=0");
		MboRemote sr = srs.add();
		sr.setValue("REPORTDATE", "2024-03-01 08:00:00");
		sr.setValue("F_COSTTYPE", "A1");
		sr.setValue("F_COSTCENTER", "7721");
		sr.setValue("F_COST", "14X");
		// A stop end without a start fails with ISO1TimeIsEmpty.
		sr.setValueNull("F_STOPSTART");
		sr.setValue("F_STOPEND", "2024-03-02 08:00:00");
		try {
			srs.save();
			fail("a stop end was saved without its start");
		} catch (MXApplicationException e) {
			assertEquals("ISO1TimeIsEmpty", e.getErrorKey());
		}
		// A start after its end fails with ISO1ISO6TimeInvalid.
		sr.setValue("F_STOPSTART", "2024-03-03 08:00:00");
		try {
			srs.save();
			fail("a stop start after its end was saved");
		} catch (MXApplicationException e) {
			assertEquals("ISO1ISO6TimeInvalid", e.getErrorKey());
		}
		sr.setValue("F_STOPSTART", "2024-03-01 09:00:00");
		srs.save();
		// A77211430008 reads as A, center 7721, 14 from F_COST 14X, year digit 3 for 2024 (2024 −
		// 1911 = 113), then 0008 after the higher stored serial 0007.
		assertEquals("A77211430008", sr.getString("F_COSTNUM"));
		assertEquals("SR", sr.getString("F_APPNAME"));
		assertEquals(1, count("SR", "TICKETID = '" + sr.getString("TICKETID") + "' AND F_COSTNUM = 'A77211430008'"));
	}

	@Test
	public void changedStopTimesReachTheAssetStatus() throws Exception {
		// The asset status row keyed by SRNUM holds the old start in ISO1.
		sql("INSERT INTO SR (TICKETID, F_APPNAME, F_DEPT, F_STOPSTART) VALUES ('SA1', 'SR', '7720', '2024-01-01 08:00:00')",
				"INSERT INTO F_ASSETSTATUS (SRNUM, ISO1) VALUES ('SA1', '2024-01-01 08:00:00')");
		MboSetRemote srs = set("SR", "SR", "TICKETID = 'SA1'");
		srs.getMbo(0).setValue("F_STOPSTART", "2024-01-05 10:00:00");
		srs.getMbo(0).setValue("F_STOPEND", "2024-01-06 10:00:00");
		srs.save();
		// Saving the SR writes the new start to ISO1 and the new end to ISO6 of that row.
		assertEquals(1, count("F_ASSETSTATUS", "SRNUM = 'SA1' AND ISO1 = '2024-01-05 10:00:00' AND ISO6 = '2024-01-06 10:00:00'"));
	}

	@Test
	public void duplicateCopiesTheRequestForTheCurrentUser() throws Exception {
		sql("INSERT INTO SR (TICKETID, F_APPNAME, CLASS, F_MOCNUM, REPORTEDBY, F_DEPT, ZZ_MOC_PRECOMPDAYS, DESCRIPTION)"
				+ " VALUES ('MD1', 'MOCRQ', 'MOCRQ', '1130087720', 'P9', '7720', 10, '管線變更')",
				"INSERT INTO F_WORK_REQUEST (WORK_REQUESTID, OWNER_ID, OWNER_TABLE) VALUES ('A01-1', 'MD1', 'SR'), ('D02-3', 'MD1', 'SR')");
		MboSetRemote srs = set("SR", "MOCRQ", "TICKETID = 'MD1'");
		// The copy drops the case number, keeps the description and takes the current user
		// MAXADMIN as reporter.
		MboRemote copy = srs.getMbo(0).duplicate();
		assertTrue(copy.isNull("F_MOCNUM"));
		assertEquals("管線變更", copy.getString("DESCRIPTION"));
		assertEquals("MAXADMIN", copy.getString("REPORTEDBY"));
		srs.save();
		// Saving writes copies of both work requests under the new ticket, while MD1 keeps
		// reporter P9.
		assertEquals(2, count("F_WORK_REQUEST", "OWNER_TABLE = 'SR' AND OWNER_ID = '" + copy.getString("TICKETID") + "'"));
		assertEquals(1, count("SR", "TICKETID = 'MD1' AND REPORTEDBY = 'P9'"));

		// 成本中心尚無成本編號：複製單取該中心的第一個流水號
		sql("INSERT INTO SR (TICKETID, F_APPNAME, CLASS, SITEID, F_DEPT, REPORTDATE, F_COSTTYPE, F_COSTCENTER, F_COST)"
				+ " VALUES ('MD2', 'SR', 'SR', 'M70', '7720', '2025-02-01 00:00:00', 'A1', '9191', '14X')");
		MboSetRemote plain = set("SR", "SR", "TICKETID = 'MD2'");
		MboRemote first = plain.getMbo(0).duplicate();
		plain.save();
		Calendar reported = Calendar.getInstance();
		reported.setTime(first.getDate("REPORTDATE"));
		// Center 9191 has no cost number yet, so the serial is 0001; the year digit is (year −
		// 1911) mod 10 of the copy's own REPORTDATE.
		assertEquals("A919114" + (reported.get(Calendar.YEAR) - 1911) % 10 + "0001", first.getString("F_COSTNUM"));

		// 複製單只接續同年度(民國年末碼)的流水號
		sql("INSERT INTO SR (TICKETID, F_APPNAME, CLASS, SITEID, F_DEPT, REPORTDATE, F_COSTTYPE, F_COSTCENTER, F_COST, F_COSTNUM)"
				+ " VALUES ('MD3', 'SR', 'SR', 'M70', '7720', '2024-03-01 00:00:00', 'A1', '9192', '14X', 'A91921430002'), ('MD4', 'SR', 'SR', 'M70', '7720',"
				+ " '2025-03-01 00:00:00', 'A1', '9192', '14X', 'A91921440009')");
		// The expected A91921430003 continues MD3's 0002 under year digit 3 and ignores MD4's 0009
		// under digit 4.
		assertEquals("A91921430003", set("SR", "SR", "TICKETID = 'MD3'").getMbo(0).duplicate().getString("F_COSTNUM"));
	}

	@Test
	public void closingAPlainRequestNeedsItsStopEnd() throws Exception {
		sql("INSERT INTO SR (TICKETID, F_APPNAME, STATUS, F_DEPT) VALUES ('SX1', 'SR', 'QUEUED', '7720')");
		CustSR sr = (CustSR) set("SR", "SR", "TICKETID = 'SX1'").getMbo(0);
		try {
			sr.changeStatus("CLOSED", null, null, 0L);
			fail("a request closed without its stop end");
		} catch (MXApplicationException e) {
			// The error key is the text null, with the missing field's label as first parameter.
			assertEquals("null", e.getErrorKey());
			assertEquals("現修停機完成日期", e.getParameters()[0]);
		}
		sr.setValue("F_STOPEND", "2024-05-01 00:00:00");
		// Once F_STOPEND is set the same close succeeds.
		sr.changeStatus("CLOSED", null, null, 0L);
		assertEquals("CLOSED", sr.getString("STATUS"));
	}

	@Test
	public void approvingAnM70MocNumbersItsCase() throws Exception {
		// MA0 already holds 1130047720; approving MA1 is expected to yield a number differing only
		// in the serial, 004 to 005.
		sql("INSERT INTO SR (TICKETID, F_APPNAME, F_MOCNUM) VALUES ('MA0', 'MOCRQ', '1130047720')",
				"INSERT INTO SR (TICKETID, F_APPNAME, CLASS, STATUS, SITEID, REPORTDATE, F_OWNERDEPT, F_DEPT, ZZ_MOC_PRECOMPDAYS)"
						+ " VALUES ('MA1', 'MOCRQ', 'MOCRQ', 'WAPPR', 'M70', '2024-06-01 00:00:00', '7720', '7720', 60)");
		MboSetRemote srs = set("SR", "MOCRQ", "TICKETID = 'MA1'");
		CustSR moc = (CustSR) srs.getMbo(0);
		moc.changeStatus("APPROVED", null, null, 0L);
		srs.save();
		assertEquals(1, count("SR", "TICKETID = 'MA1' AND STATUS = 'APPROVED' AND F_MOCNUM = '1130057720'"));
	}

	@Test
	public void cancellingStopsTheRequestsWorkflow() throws Exception {
		// A four-node process: start, a review assigned to B1, an acceptance assigned to P1, and
		// stop, with a negative action from the review straight to stop.
		sql("INSERT INTO WFPROCESS (PROCESSNAME, OBJECTNAME, ACTIVE) VALUES ('SRFLOW', 'SR', 1)",
				"INSERT INTO WFNODE (PROCESSNAME, NODEID, NODETYPE, TITLE, ASSIGNCODE) VALUES ('SRFLOW', 1, 'START', '開始', NULL),"
						+ " ('SRFLOW', 2, 'TASK', '主管審核', 'B1'), ('SRFLOW', 3, 'TASK', '受理', 'P1'), ('SRFLOW', 9, 'STOP', '結束', NULL)",
				"INSERT INTO WFACTION (PROCESSNAME, OWNERNODEID, MEMBERNODEID, ISPOSITIVE) VALUES ('SRFLOW', 1, 2, 1), ('SRFLOW', 2, 3, 1),"
						+ " ('SRFLOW', 2, 9, 0), ('SRFLOW', 3, 9, 1)",
				"INSERT INTO SR (TICKETID, F_APPNAME, STATUS, F_DEPT) VALUES ('SW1', 'SR', 'QUEUED', '7720')");
		MboSetRemote srs = set("SR", "SR", "TICKETID = 'SW1'");
		srs.moveFirst();
		// The first route starts the workflow and gives B1 an active assignment.
		common.util.WorkflowUtil.routeWf(null, srs, null, true);
		long uid = srs.getMbo(0).getLong("TICKETUID");
		assertEquals(1, count("WFASSIGNMENT", "OWNERID = " + uid + " AND ASSIGNCODE = 'B1' AND ASSIGNSTATUS = 'ACTIVE'"));
		// Routing with the positive memo completes B1's assignment and activates P1's.
		common.util.WorkflowUtil.routeWf(null, srs, "同意", true);
		assertEquals(1, count("WFASSIGNMENT", "OWNERID = " + uid + " AND ASSIGNCODE = 'B1' AND ASSIGNSTATUS = 'COMPLETE'"));
		assertEquals(1, count("WFASSIGNMENT", "OWNERID = " + uid + " AND ASSIGNCODE = 'P1' AND ASSIGNSTATUS = 'ACTIVE'"));

		CustSR sr = (CustSR) srs.getMbo(0);
		// Cancelling while P1 is active must end the instance, leave no active assignment and log
		// one WFSTOP transaction with the fixed memo.
		sr.changeStatus("CANCEL", null, null, 0L);
		srs.save();
		assertEquals(0, count("WFINSTANCE", "OWNERID = " + uid + " AND ACTIVE = 1"));
		assertEquals(0, count("WFASSIGNMENT", "OWNERID = " + uid + " AND ASSIGNSTATUS = 'ACTIVE'"));
		assertEquals(1, count("WFTRANSACTION", "OWNERID = " + uid + " AND TRANSTYPE = 'WFSTOP' AND MEMO = '取消狀態，自動關閉工作流'"));
		assertEquals(1, count("SR", "TICKETID = 'SW1' AND STATUS = 'CANCEL'"));
	}

	@Test
	public void workRequestsAreCopiedFromTheSelectionAndDeletedWithTheRequest() throws Exception {
		sql("INSERT INTO ALNDOMAIN (DOMAINID, VALUE) VALUES ('WORKREQ', 'A01-1'), ('WORKREQ', 'D02-3'), ('WORKREQ', 'X09-9')",
				"INSERT INTO SR (TICKETID, F_APPNAME, F_DEPT) VALUES ('SD1', 'SR', '7720')");
		MboSetRemote srs = set("SR", "SR", "TICKETID = 'SD1'");
		MboSetRemote values = set("ALNDOMAIN", null, "DOMAINID = 'WORKREQ'");
		values.setOrderBy("VALUE");
		// Only A01-1 and D02-3 are selected; X09-9 is left out and is not copied.
		values.getMbo(0).select();
		values.getMbo(1).select();
		((CustSR) srs.getMbo(0)).copyWorkRequest(values);
		srs.save();
		assertEquals(2, count("F_WORK_REQUEST", "OWNER_TABLE = 'SR' AND OWNER_ID = 'SD1' AND WORK_REQUESTID IN ('A01-1', 'D02-3')"));

		// Deleting the request also removes its work requests.
		srs.getMbo(0).delete();
		srs.save();
		assertEquals(0, count("F_WORK_REQUEST", "OWNER_ID = 'SD1'"));
		assertEquals(0, count("SR", "TICKETID = 'SD1'"));
	}

	@Test
	public void leakChangeListsOnlyActivePeopleAsReporters() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, STATUS) VALUES ('RL1', 'ACTIVE'), ('RL2', 'INACTIVE')");
		MboRemote sr = set("SR", "SR", "1=0").add();
		// Without the leak-change flag the reporter list holds every person; with it only ACTIVE
		// ones.
		MboSetRemote all = sr.getList("REPORTEDBY");
		assertEquals(count("PERSON", "1=1"), all.count());
		sr.setValue("ZZ_MOC_ISLKCHG", true);
		MboSetRemote active = sr.getList("REPORTEDBY");
		assertEquals(count("PERSON", "STATUS = 'ACTIVE'"), active.count());
	}

	@Test
	public void autoCreatedWhenOriginAndReferenceAreBothSet() throws Exception {
		sql("INSERT INTO SR (TICKETID, ORIGRECORDID, ZZ_REF_OBJ_ID) VALUES ('SI1', 'W1', 5), ('SI2', 'W1', NULL)");
		MboSetRemote srs = set("SR", "SR", "TICKETID IN ('SI1', 'SI2')");
		srs.setOrderBy("TICKETID");
		// ZZ_ISAUTOCREATED needs both ORIGRECORDID and ZZ_REF_OBJ_ID; SI2 lacks the reference.
		assertTrue(srs.getMbo(0).getBoolean("ZZ_ISAUTOCREATED"));
		assertFalse(srs.getMbo(1).getBoolean("ZZ_ISAUTOCREATED"));
	}

	@Test
	public void locationFillsDepartmentPlannerCostsAndPriority() throws Exception {
		// LF-STORE is a STOREROOM location, present only to be excluded from the location list.
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, ORGID, TYPE, CLASSSTRUCTUREID, LOCPRIORITY, F_COSTCENTER, F_OWNERDEPT)"
				+ " VALUES ('LF1', 'M50', 'RBU', 'PRODUCTION', 'CSF1', 3, 'CCF1', '6b2a'), ('LF-STORE', 'M50', 'RBU', 'STOREROOM', NULL, NULL, NULL, NULL)",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, CLASSIFICATIONID) VALUES ('CSF1', 'IP')",
				"INSERT INTO F_DEPT (DEPTID, PLANTID, SITEID) VALUES ('6I41', '6000', 'M50')",
				"INSERT INTO F_DEPT (DEPTID, SITEID, F_COST, F_DANGERLEVEL) VALUES ('6B2A', 'M50', '14A', 'H')",
				"INSERT INTO F_COSTCENTER (F_COSTCENTER, F_COSTTYPE) VALUES ('CCF1', 'B1')",
				"INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, F_B01) VALUES ('PF1', '6000', '6I41', 2)",
				"INSERT INTO F_PLUSGMATRIX (PLUSGRFWNUM, ASSETLOCPRIORITY, MATRIXINDEX, MATRIXPRIORITY, RESPONSEHOURS) VALUES ('RFW1', 3, 7, 2, 48)");
		MboRemote sr = set("SR", "SR", "1=0").add();
		sr.setValue("SITEID", "M50");
		sr.setValue("REPORTDATE", "2024-03-01 08:00:00");
		sr.setValue("F_PLUSGRFWNUM", "RFW1");
		sr.setValue("LOCATION", "LF1");
		// FAILURECODE comes from the location's classification IP via CSF1.
		assertEquals("IP", sr.getString("FAILURECODE"));
		// F_DEPT and F_PLANT follow planner PF1, not the location's owner department.
		assertEquals("6I41", sr.getString("F_DEPT"));
		assertEquals("6000", sr.getString("F_PLANT"));
		assertEquals("PF1", sr.getString("F_PLANNER"));
		assertEquals(3, sr.getInt("F_ASSETLOCPRIORITY"));
		assertEquals("CCF1", sr.getString("F_COSTCENTER"));
		// The owner department is stored as 6b2a yet its F_DEPT row 6B2A still supplies the cost
		// 14A and danger level H.
		assertEquals("14A", sr.getString("F_COST"));
		assertEquals("H", sr.getString("F_DANGERLEVEL"));
		assertEquals("B1", sr.getString("F_COSTTYPE"));
		// Matrix RFW1 at location priority 3 gives index 7, priority 2 and 48 response hours;
		// 08:00 on 1 March plus 48 hours is 08:00 on 3 March.
		assertEquals(7, sr.getInt("F_PLUSGMATRIXINDEX"));
		assertEquals(2, sr.getInt("F_PLUSGMATRIXPRIOR"));
		assertEquals("2024-03-03 08:00:00", sr.getString("TARGETFINISH"));

		MboSetRemote list = sr.getList("LOCATION");
		// The location list keeps only site M50 and drops STOREROOM, COURIER and LABOR types.
		assertEquals(count("LOCATIONS", "SITEID = 'M50' AND TYPE NOT IN ('STOREROOM', 'COURIER', 'LABOR')"), list.count());

		try {
			sr.setValue("LOCATION", "NOWHERE");
			fail("an unknown location was taken");
		} catch (MXApplicationException e) {
			// An unknown location is rejected and LF1 stays.
			assertEquals("LF1", sr.getString("LOCATION"));
		}
		// Clearing the location also clears the derived department, planner and target finish.
		sr.setValueNull("LOCATION");
		assertTrue(sr.isNull("F_DEPT"));
		assertTrue(sr.isNull("F_PLANNER"));
		assertTrue(sr.isNull("TARGETFINISH"));
	}

	@Test
	public void leakRequestOpensALeakChangeMoc() throws Exception {
		// F_MOCID is seeded at 300; only SK1 has leak type leak, SK2 has NONE.
		sql("INSERT INTO PERSON (PERSONID, F_DEPT) VALUES ('PK1', '7730')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID) VALUES ('LK-LOC', 'M70')",
				"INSERT INTO SR (TICKETUID, TICKETID, F_APPNAME, F_DEPT, ZZ_IS_LEAK_TYPE, REPORTEDBYID, LOCATION, DESCRIPTION)"
						+ " VALUES (9101, 'SK1', 'SR', '7720', 'leak', 'PK1', 'LK-LOC', '法蘭洩漏'),"
						+ " (9102, 'SK2', 'SR', '7720', 'NONE', 'PK1', 'LK-LOC', '一般')",
				"UPDATE AUTOKEY SET SEED = 300 WHERE AUTOKEYNAME = 'F_MOCID'");
		MboSetRemote srs = set("SR", "SR", "TICKETID IN ('SK1', 'SK2')");
		srs.setOrderBy("TICKETID");
		new FwAct_SRLeakChgMOC().applyCustomAction(srs.getMbo(0), null);
		new FwAct_SRLeakChgMOC().applyCustomAction(srs.getMbo(1), null);
		srs.save();
		// SK2 creates no MOC.
		assertEquals(0, count("SR", "ZZ_REF_OBJ_ID = 9102"));
		// The new MOC refers to SK1's TICKETUID and takes reporter PK1's department 7730, 183
		// restore days, the temporary and leak-change flags, SK1's description as name and no
		// REPORTEDBY.
		assertEquals(1, count("SR", "ZZ_REF_OBJ_ID = 9101 AND TICKETID LIKE 'M00000%' AND F_APPNAME = 'ZZ_LKCHG' AND CLASS = 'ZZ_LKCHG'"
				+ " AND ORIGRECORDID = 'SK1' AND F_APPLYDEPT = '7730' AND ZZ_MOC_RESTOREDAYS = 183 AND ZZ_MOC_ISLKCHG = 1"
				+ " AND F_ISTEMP = 1 AND F_MOCNAME = '法蘭洩漏' AND REPORTEDBY IS NULL"));
	}

	@Test
	public void reportIsWrittenToThePdfFile() throws Exception {
		sql("INSERT INTO SR (TICKETID, F_APPNAME) VALUES ('SP1', 'SR')");
		// The export writes to c:\SP1.pdf, so any old file is deleted first and the new one read
		// back.
		File pdf = new File("c:\\SP1.pdf");
		pdf.delete();
		CustSR sr = (CustSR) set("SR", "SR", "TICKETID = 'SP1'").getMbo(0);
		sr.exportReport2PDF("sr_print.rptdesign", "SP1.pdf", "printer1");
		String bytes = new String(Files.readAllBytes(pdf.toPath()), "UTF-8");
		assertTrue(bytes, bytes.contains("report=sr_print.rptdesign") && bytes.contains("ticketid=SP1") && bytes.contains("user=MAXADMIN"));
		ReportAdminService reports = (ReportAdminService) MXServer.getMXServer().lookup("BIRTREPORT");
		// The last run recorded by the BIRTREPORT service must equal the file's text.
		assertEquals(bytes, reports.getRuns().get(reports.getRuns().size() - 1));
	}
}
