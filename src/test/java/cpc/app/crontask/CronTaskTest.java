/*
 * Runs each custom cron task once against rows inserted by its own test. It then checks the
 * outcome in the database and in the server's outbox: completed workflow assignments, notification
 * mails with their subjects and recipients, cleared flags, generated inspection work orders,
 * rotated region foremen and imported external meter readings. Each test uses its own keys. Mails
 * are told apart only by subject prefix, so those prefixes must stay distinct across tests.
 */
package cpc.app.crontask;

import static cpc.HostData.addresses;
import static cpc.HostData.count;
import static cpc.HostData.cron;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Calendar;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.workflow.WorkFlowServiceRemote;

public class CronTaskTest {

	/** The last mail in the outbox whose subject starts with the text. */
	private static MimeMessage mail(String subjectStart) throws Exception {
		// Every message is scanned, so a later match replaces an earlier one. When nothing
		// matches, the test fails with the prefix in the message. Some callers ignore the result
		// and use the call only to assert that a mail was sent.
		MimeMessage found = null;
		for (MimeMessage m : MXServer.getOutbox()) {
			if (m.getSubject().startsWith(subjectStart)) {
				found = m;
			}
		}
		assertNotNull("no mail " + subjectStart, found);
		return found;
	}

	@Test
	public void resolvedRequestWhoseWorkOrderClosedOverAMonthAgoCompletesItsAssignment() throws Exception {
		// The process is created inactive, given its nodes and actions, switched on just long
		// enough to start an instance, then switched off. The cron task therefore has to finish an
		// assignment whose process is no longer active. The request is resolved and its related
		// work order closed 40 days ago.
		sql("INSERT INTO WFPROCESS (PROCESSNAME, OBJECTNAME, ACTIVE) VALUES ('I9SRFLOW', 'SR', 0)",
				"INSERT INTO WFNODE (PROCESSNAME, NODEID, NODETYPE, TITLE, ASSIGNCODE) VALUES ('I9SRFLOW', 1, 'START', 'start', NULL),"
						+ " ('I9SRFLOW', 2, 'TASK', 'confirm', 'MAXADMIN'), ('I9SRFLOW', 3, 'STOP', 'end', NULL)",
				"INSERT INTO WFACTION (PROCESSNAME, OWNERNODEID, MEMBERNODEID, ISPOSITIVE) VALUES ('I9SRFLOW', 1, 2, 1), ('I9SRFLOW', 2, 3, 1)",
				"UPDATE WFPROCESS SET ACTIVE = 1 WHERE PROCESSNAME = 'I9SRFLOW'",
				"INSERT INTO SR (TICKETID, CLASS, STATUS) VALUES ('I9S1', 'SR', 'RESOLVED')",
				"INSERT INTO RELATEDRECORD (RECORDKEY, CLASS, RELATEDRECKEY) VALUES ('I9S1', 'SR', 'I9W1')",
				"INSERT INTO WORKORDER (WONUM, STATUS, STATUSDATE) VALUES ('I9W1', 'CLOSE', DATEADD(day, -40, CURRENT_TIMESTAMP))");
		MboRemote sr = set("SR", null, "ticketid='I9S1'").getMbo(0);
		((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow("I9SRFLOW", sr);
		sql("UPDATE WFPROCESS SET ACTIVE = 0 WHERE PROCESSNAME = 'I9SRFLOW'");

		cron(AutoSRStopFlowCronTask.class);
		// Workflow rows point at the request's numeric TICKETUID, not its ticket id.
		String owner = "OWNERTABLE = 'SR' AND OWNERID = " + sr.getLong("TICKETUID");
		// Expects one completed assignment, one completion transaction carrying the fixed memo,
		// and an instance that is no longer active.
		assertEquals(1, count("WFASSIGNMENT", owner + " AND ASSIGNSTATUS = 'COMPLETE'"));
		assertEquals(1, count("WFTRANSACTION", owner + " AND TRANSTYPE = 'WFASSIGNCOMP' AND MEMO = '自動關單'"));
		assertEquals(1, count("WFINSTANCE", owner + " AND ACTIVE = 0"));
	}

	@Test
	public void templatesMailOpenPssrsAndTurnaroundWorkOrders() throws Exception {
		// Subjects and bodies hold :name placeholders filled from the record; :pssr_no becomes
		// I9PS1. That is why the mails are looked up by the filled-in subject.
		sql("INSERT INTO COMMTEMPLATE (TEMPLATEID, SENDFROM, SUBJECT, MESSAGE) VALUES"
						+ " ('ZZ_PSSR_NTFY', 'cmms@company.example', 'PSSR :pssr_no', 'open'),"
						+ " ('ZZ_TA_NTFY', 'cmms@company.example', 'TA :wonum', ':description')",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, EMAILADDRESS, SENDTO) VALUES ('ZZ_PSSR_NTFY', 'EMAIL', 'pssr@x.example', 1),"
						+ " ('ZZ_TA_NTFY', 'EMAIL', 'ta@x.example', 1)",
				"INSERT INTO ZZ_PSSR (PSSR_NO, STATUS) VALUES ('I9PS1', 'OPEN')",
				"INSERT INTO WORKORDER (WONUM, STATUS, WORKTYPE, DESCRIPTION) VALUES ('I9TA1', 'INPRG', 'TA', 'overhaul')");
		cron(CustPSSRNotifyCronTask.class);
		assertEquals("pssr@x.example", addresses(mail("PSSR I9PS1"), RecipientType.TO));
		cron(CustTANotifyCronTask.class);
		assertEquals("ta@x.example", addresses(mail("TA I9TA1"), RecipientType.TO));
	}

	@Test
	public void inspectionAssigneesGetOneMailPerStatusAndTheFlagsAreCleared() throws Exception {
		// The subject carries the person, the status memo and the count, so the asserted subjects
		// show how assignments are grouped. The role's value is :personid, so the assignee's
		// primary email becomes the recipient. Two orders are INPRG and one is WASSIGN, all
		// flagged and all assigned to I9P4.
		sql("INSERT INTO COMMTEMPLATE (TEMPLATEID, SENDFROM, SUBJECT, MESSAGE) VALUES"
						+ " ('ZZ_INSP_NTFY', 'cmms@company.example', 'INSP :personid :np_statusmemo :zz_insp_ntfy_cnt', 'see')",
				"INSERT INTO MAXROLE (MAXROLE, VALUE) VALUES ('I9SELF', ':personid')",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, ROLEID, SENDTO) VALUES ('ZZ_INSP_NTFY', 'ROLE', 'I9SELF', 1)",
				"INSERT INTO PERSON (PERSONID, DISPLAYNAME) VALUES ('I9P4', 'P4')",
				"INSERT INTO EMAIL (PERSONID, EMAILADDRESS, ISPRIMARY) VALUES ('I9P4', 'p4@x.example', 1)",
				"INSERT INTO WORKORDER (WONUM, STATUS, F_WORKTYPE, F_ACTADD) VALUES ('I9IW1', 'INPRG', 'PM_I', 1),"
						+ " ('I9IW2', 'INPRG', 'PM_I', 1), ('I9IW3', 'WASSIGN', 'PM_I', 1)",
				"INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNCODE, ASSIGNSTATUS) SELECT 'WORKORDER', WORKORDERID, 'I9P4', 'ACTIVE'"
						+ " FROM WORKORDER WHERE WONUM LIKE 'I9IW_'");
		cron(CustWoInspNotifyCronTask.class);
		// Grouping by status gives the same person two mails: count 2 for the two in-progress
		// orders and count 1 for the waiting one.
		assertEquals("p4@x.example", addresses(mail("INSP I9P4 進行中 2"), RecipientType.TO));
		mail("INSP I9P4 派工中 1");
		// Every flagged order is reset to 0, including the one in the second mail.
		assertEquals(3, count("WORKORDER", "WONUM LIKE 'I9IW_' AND F_ACTADD = 0"));
	}

	private static void mocPeople() throws Exception {
		// A chain of supervisors: 990001 reports to 990002, who reports to 990003. Only D91 has a
		// department row.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, F_DEPT, DEPARTMENT, SUPERVISOR, TITLE, STATUS) VALUES"
				+ " ('990001', 'A', 'D91', '工程師', '990002', 'eng', 'ACTIVE'), ('990002', 'B', 'D92', '課長', '990003', 'sup', 'ACTIVE'),"
				+ " ('990003', 'C', 'D93', '經理', NULL, 'mgr', 'ACTIVE')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('D91', 'dept 91')");
	}

	@Test
	public void mocRemindersOfAllFiveStepsGoOutAndAreLogged() throws Exception {
		mocPeople();
		// %1$s reuses the ticket id in the MOC name. The %d offset moves STATUSDATE back from now,
		// and the last %s is a raw SQL expression for F_PERCOMPDATE.
		String moc = "INSERT INTO SR (TICKETID, CLASS, STATUS, STATUSDATE, REPORTEDBY, REPORTDATE, F_APPLYDEPT, F_MOCNAME, F_PERCOMPDATE)"
				+ " VALUES ('%s', 'MOCRQ', '%s', DATEADD(day, %d, CURRENT_TIMESTAMP), '990001', '2022-01-01', 'D91', 'moc %1$s', %s)";
		// Assignments are keyed by TICKETUID and back-dated by the offset, so each step looks idle
		// for a set number of days.
		String assignment = "INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNCODE, ASSIGNSTATUS, STARTDATE) SELECT 'SR', TICKETUID,"
				+ " '%s', 'ACTIVE', DATEADD(day, %d, CURRENT_TIMESTAMP) FROM SR WHERE TICKETID = '%s'";
		// M9901 is NEW and assigned to 990002 from 7 days ago. M9902 is EVALUATING and assigned to
		// 990001 14 days ago. M9903 has been WACTING for 7 days. M9904 has been DESIGN for 30 days
		// with an item planned by 990002. M9905 is ENG and due in 28 days. M9908 is ENG with
		// F_PERCOMPDATE 7 days past but F_PPDATE1 28 days ahead.
		sql(String.format(moc, "M9901", "NEW", 0, "NULL"), String.format(assignment, "990002", -7, "M9901"),
				String.format(moc, "M9902", "EVALUATING", 0, "NULL"), String.format(assignment, "990001", -14, "M9902"),
				String.format(moc, "M9903", "WACTING", -7, "NULL"),
				String.format(moc, "M9904", "DESIGN", -30, "NULL"),
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_PLANNER, F_DEPT, DESCRIPTION) VALUES ('M9904', 'z', '990002', 'D91', 'item')",
				String.format(moc, "M9905", "ENG", 0, "DATEADD(day, 28, CURRENT_TIMESTAMP)"),
				String.format(moc, "M9908", "ENG", 0, "DATEADD(day, -7, CURRENT_TIMESTAMP)"),
				"UPDATE SR SET F_PPDATE1 = DATEADD(day, 28, CURRENT_TIMESTAMP) WHERE TICKETID = 'M9908'");
		cron(CustMocNotifyCronTask.class);

		MimeMessage step1 = mail("<CMMS> MOC申請-稽催通知 [M9901] [990002/B] [D91]");
		// For the NEW step the proposer 990001 is the TO and the assignee 990002, named in the
		// subject, is copied.
		assertEquals("990001@company.example", addresses(step1, RecipientType.TO));
		assertEquals("990002@company.example", addresses(step1, RecipientType.CC));
		MimeMessage step2 = mail("<CMMS> MOC申請-稽催通知 [M9902] [990001/A] [D91]");
		assertEquals(2, step2.getRecipients(RecipientType.CC).length);
		// The body shows the 7 days since M9903's status date inside a span.
		assertTrue(((javax.mail.internet.MimeMultipart) mail("<CMMS> MOC申請-稽催通知 [M9903] [990001/A] [D91]").getContent())
				.getBodyPart(0).getContent().toString().contains(">7</span> 天未推進"));
		// The acting-item reminder names the item's planner in the subject and copies the
		// proposer.
		MimeMessage acting = mail("<CMMS> MOC申請-執行項目稽催通知 [M9904] [990002/B] [D91]");
		assertEquals("990001@company.example", addresses(acting, RecipientType.CC));
		MimeMessage expiring = mail("<CMMS> MOC申請-將到期通知 [M9905] [990001/A] [D91]");
		assertEquals("583928@company.example", addresses(expiring, RecipientType.CC));
		// M9908 gets the expiring mail even though its F_PERCOMPDATE has passed, so its F_PPDATE1
		// 28 days ahead is taken into account.
		assertEquals("583928@company.example", addresses(mail("<CMMS> MOC申請-將到期通知 [M9908]"), RecipientType.CC));
		// Sent mails are logged under owner table AUTO_MAIL with the request's TICKETUID.
		assertEquals(1, count("COMMLOG", "OWNERTABLE = 'AUTO_MAIL' AND OWNERID = (SELECT TICKETUID FROM SR WHERE TICKETID = 'M9905')"
				+ " AND MESSAGE LIKE '[CMMS自動通知] MOC申請編號：M9905 %'"));
	}

	@Test
	public void mocWhoseProposerOrCountersignerMovedIsReported() throws Exception {
		// 990013 is in group M70PSM. M9906 is applied from D99 while its proposer sits in D91.
		// M9907's collection record lists 990012 under D98 while that person is in D92.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, F_DEPT, TITLE, STATUS) VALUES ('990011', 'D', 'D91', 'eng', 'ACTIVE'),"
						+ " ('990012', 'E', 'D92', 'eng', 'ACTIVE'), ('990013', 'F', 'D93', 'eng', 'ACTIVE')",
				"INSERT INTO GROUPUSER (GROUPNAME, USERID) VALUES ('M70PSM', '990013')",
				"INSERT INTO SR (TICKETID, CLASS, STATUS, REPORTEDBY, REPORTDATE, F_APPLYDEPT) VALUES"
						+ " ('M9906', 'MOCRQ', 'NEW', '990011', '2022-01-01', 'D99'), ('M9907', 'MOCRQ', 'EVALUATING', '990011', '2022-01-01', 'D91')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, F_PLANNER, F_DEPT) VALUES ('M9907', '990012', 'D98')");
		cron(CustMocPersonnelChangedTask.class);
		MimeMessage noSubstitute = mail("<CMMS通知> [無代理人] MOC申請-提案人員異動 [M9906] [990011/D/D99]");
		// The group member gets the no-substitute report, and the proposer is copied.
		assertEquals("990013@company.example", addresses(noSubstitute, RecipientType.TO));
		assertEquals("990011@company.example", addresses(noSubstitute, RecipientType.CC));
		// Only the proposer change is flagged on the request. The countersigner change goes to the
		// proposer.
		assertEquals(1, count("SR", "TICKETID = 'M9906' AND ZZ_MOC_PERSONNEL_CHANGED = 1"));
		MimeMessage countersigner = mail("<CMMS通知> MOC申請-會簽人員異動 [M9907] [990012/E] [D98]");
		assertEquals("990011@company.example", addresses(countersigner, RecipientType.TO));
	}

	@Test
	public void leakPointsDueThisWeekGetAnInspectionWorkOrderWithOneFieldPerTask() throws Exception {
		// The leak point is due 3 days ahead. Tasks are inserted with 20 before 10, so the
		// asserted numbering shows the order comes from the task number.
		sql("INSERT INTO ZZ_LEAKPM (TOP_LOC, LEAKNO, ORINUM, NEXTDATE) VALUES ('I9L1', 'LK1', 'I9S7', DATEADD(day, 3, CURRENT_DATE))",
				"INSERT INTO SR (TICKETID, ASSETNUM, F_MOCNAME) VALUES ('I9S7', 'A1', 'N')",
				"INSERT INTO ZZ_LEAKJP (TICKETID, JPTASK, DESCRIPTION, METHOD) VALUES ('I9S7', 20, 'd2', 'm2'), ('I9S7', 10, 'd1', 'm1')");
		cron(CustLeakChkWoCronTask.class);
		MboRemote wo = set("WORKORDER", null, "location='I9L1'").getMbo(0);
		assertTrue(wo.getString("DESCRIPTION").startsWith("I9L1克漏點檢查,["));
		assertEquals("INSP", wo.getString("WORKTYPE"));
		MboRemote result = set("INSPECTIONRESULT", null, "referenceobjectid='" + wo.getString("WONUM") + "'").getMbo(0);
		assertEquals("LEAKTMP001", result.getString("INSPFORMNUM"));
		// Field 001 comes from task 10. Its description is the request's F_MOCNAME N put before
		// d1, its meter name is the leak number, and its asset comes from the request.
		assertEquals(1, count("INSPFIELDRESULT", "RESULTNUM = '" + result.getString("RESULTNUM")
				+ "' AND INSPFIELDNUM = '001' AND ZZ_DESCRIPTION = 'Nd1' AND ZZ_CHKM = 'm1' AND METERNAME = 'LK1' AND ASSETNUM = 'A1'"));
		// Task 20 becomes field 002 with sequence 2.
		assertEquals(1, count("INSPFIELDRESULT", "RESULTNUM = '" + result.getString("RESULTNUM")
				+ "' AND INSPFIELDNUM = '002' AND ZZ_DESCRIPTION = 'Nd2' AND SEQUENCE = 2"));
	}

	@Test
	public void regionForemenRotateForTheComingYearOnlyInDecember() throws Exception {
		// Team I9T uses B_season with seasonal foremen S1 to S4, and region I9R is tied to both
		// the team and I9M.
		sql("INSERT INTO ZZ_REGION_HOURS (AREATEAM, EVERYFORM, SEASON_1, SEASON_2, SEASON_3, SEASON_4) VALUES ('I9T', 'B_season', 'S1', 'S2', 'S3', 'S4')",
				"INSERT INTO ZZ_REGION_FORE (REGIONMID, NAME) VALUES ('I9M', 'S1'), ('I9M', 'S2'), ('I9M', 'S3'), ('I9M', 'S4')",
				"INSERT INTO ZZ_REGION (REGID, REGIONMID, AREATEAM) VALUES ('I9R', 'I9M', 'I9T')");
		cron(CustRegionHalfYearCronTask.class);
		// The month is read after the task ran, so a run crossing a month boundary between the two
		// calls would flip the expectation.
		boolean december = Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
		// In December the months fill by season: S1 for January and March, S2 for April, S3 for
		// September, S4 for December. In other months no foreman is written.
		assertEquals(december ? 1 : 0, count("ZZ_REGION", "REGID = 'I9R' AND FOREMAN01 = 'S1' AND FOREMAN03 = 'S1'"
				+ " AND FOREMAN04 = 'S2' AND FOREMAN09 = 'S3' AND FOREMAN12 = 'S4'"));
	}

	@Test
	public void epsTagReadingBecomesTheMeterReadingAndAWorkOrderPastTheLimit() throws Exception {
		// The readings live in a separate database reached through the cpc.eps.db.url property.
		try (Connection eps = DriverManager.getConnection(System.getProperty("cpc.eps.db.url"));
				Statement st = eps.createStatement()) {
			st.execute("CREATE TABLE [EPSData] (Value DECIMAL(10,1), TagName VARCHAR(30), ScanTime TIMESTAMP)");
			// The tag has a 12.5 reading and a later NULL one. A NULL reading is not stored, so
			// 12.5 and its scan time become the last reading.
			st.execute("INSERT INTO [EPSData] VALUES (12.5, '2RFCCFI1001PV', '2024-03-01 10:00:00'), (99, 'OTHERTAG', '2024-03-01 11:00:00'),"
					+ " (NULL, '2RFCCFI1001PV', '2024-03-01 12:00:00')");
		}
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, ORGID) VALUES ('RFCC_FI-1001', 'M70', 'RBU')",
				"INSERT INTO LOCATIONMETER (LOCATION, SITEID, METERNAME, ACTIVE, UPPERACTION) VALUES ('RFCC_FI-1001', 'M70', 'FI-1001', 1, 10)");
		cron(CustPiMeterTask.class);
		assertEquals(1, count("LOCATIONMETER", "LOCATION = 'RFCC_FI-1001' AND LASTREADING = '12.5'"
				+ " AND LASTREADINGDATE = '2024-03-01 10:00:00' AND LASTREADINGINSPCTR = 'MAXADMIN'"));
		// The work order description is the meter name followed by the reading.
		assertEquals(1, count("WORKORDER", "LOCATION = 'RFCC_FI-1001' AND DESCRIPTION = 'FI-1001 12.5'"));
	}
}
