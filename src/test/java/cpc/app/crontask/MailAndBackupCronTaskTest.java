/*
 * Runs two cron tasks the way the host does, through HostData.cron (no-argument constructor, init,
 * then cronAction), and checks what each leaves behind. The expedite-notify task is checked for
 * its mail, Excel attachment, COMMLOG row and first log line. The login-tracking backup task is
 * checked for its monthly workbook, its DOCINFO and DOCLINKS rows, and the removal of old records.
 */
package cpc.app.crontask;

import static cpc.HostData.addresses;
import static cpc.HostData.count;
import static cpc.HostData.cron;
import static cpc.HostData.lastMail;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;


public class MailAndBackupCronTaskTest {

	@Test
	public void configuredMailGoesToEachTargetWithItsExcelAndIsLogged() throws Exception {
		// The notify row points to object WORKORDER, its where, template I9_EXP and Excel id I9X1.
		// The Excel layout is the LONGDESCRIPTION JSON of report 990501, and its query selects the
		// same work order. The template's ":wonum" subject becomes "EXP I9E1", and the recipient
		// is person I9P7 with a primary EMAIL row.
		sql("INSERT INTO ZZ_JSON_EXCEL (ZZ_JSON_EXCELID, EXCEL_ID, NAME, SQL, HASLD) VALUES (990501, 'I9X1', 'expedite',"
						+ " 'SELECT WONUM FROM WORKORDER WHERE WONUM = ''I9E1''', 1)",
				"INSERT INTO LONGDESCRIPTION (LDOWNERTABLE, LDOWNERCOL, LDKEY, LDTEXT) VALUES ('ZZ_JSON_EXCEL', 'DESCRIPTION', 990501,"
						+ " '{\"fileName\":\"I9EXP\",\"sheetName\":\"WO\",\"titles\":[{\"WONUM\":\"工單\"}]}')",
				"INSERT INTO COMMTEMPLATE (TEMPLATEID, SENDFROM, SUBJECT, MESSAGE) VALUES ('I9_EXP', 'a@x.example', 'EXP :wonum', 'hi')",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, PERSONID, SENDTO) VALUES ('I9_EXP', 'PERSON', 'I9P7', 1)",
				"INSERT INTO PERSON (PERSONID, DISPLAYNAME) VALUES ('I9P7', 'Amy')",
				"INSERT INTO EMAIL (PERSONID, EMAILADDRESS, ISPRIMARY) VALUES ('I9P7', 'amy@x.example', 1)",
				"INSERT INTO WORKORDER (WONUM) VALUES ('I9E1')",
				"INSERT INTO ZZ_EXPEDITE_NOTIFY (DESCRIPTION, STATUS, OBJECTNAME, OBJECT_WHERE, TEMPLATEID, CONTAINS_ATTACHMENT, EXCEL_ID)"
						+ " VALUES ('I9 expedite', 'ACTIVE', 'WORKORDER', 'wonum=''I9E1''', 'I9_EXP', 'EXCEL', 'I9X1')");
		// Collects every message logged to the cron logger. The handler is removed in the finally
		// block, so later code does not keep feeding this list.
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				logged.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("maximo.cpc_cron.cron").addHandler(handler);
		try {
			cron(CustExpediteNotifyCronTask.class);
		} finally {
			Logger.getLogger("maximo.cpc_cron.cron").removeHandler(handler);
		}

		MimeMessage mail = lastMail();
		assertEquals("EXP I9E1", mail.getSubject());
		assertEquals("amy@x.example", addresses(mail, RecipientType.TO));
		// The message's second body part is the attachment, named after the JSON fileName I9EXP.
		assertTrue(((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName().endsWith("I9EXP.xlsx"));
		assertEquals(1, count("COMMLOG", "OWNERTABLE = 'WORKORDER_AUTO_MAIL' AND ZZ_EXACT = 'AUTO_MAIL' AND SENDTO = 'Amy<I9P7@mail.example>,'"
				+ " AND SUBJECT = 'EXP I9E1' AND OWNERID = (SELECT WORKORDERID FROM WORKORDER WHERE WONUM = 'I9E1')"));
		// The first log line starts with the task class name and six digits, each in brackets.
		assertTrue(logged.get(0).matches("\\[CustExpediteNotifyCronTask\\]\\[\\d{6}\\] .*"));
	}

	@Test
	public void failedLoginsAreKeptAsAMonthlyWorkbookAndOldRecordsDeleted() throws Exception {
		// Two attempts are from now and one is seven months old. The workbook is written under the
		// doctype's DEFAULTFILEPATH i9docs.
		sql("INSERT INTO DOCTYPES (DOCTYPE, DEFAULTFILEPATH) VALUES ('登入紀錄', 'i9docs')",
				"INSERT INTO LOGINTRACKING (ATTEMPTDATE, ATTEMPTRESULT, LOGINID) VALUES (CURRENT_TIMESTAMP, 'FAIL', 'I9U'),"
						+ " (CURRENT_TIMESTAMP, 'SUCCESS', 'I9U'), (DATEADD(month, -7, CURRENT_TIMESTAMP), 'FAIL', 'I9U')");
		cron(ZzLoginTrackingBackupCronTask.class);

		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		File file = new File("i9docs", "CMMS_LOGIN_" + month + ".xlsx");
		try (FileInputStream in = new FileInputStream(file); XSSFWorkbook book = new XSSFWorkbook(in)) {
			// A last row index of 2 or more means a header plus at least two records.
			assertTrue(book.getSheet("進出紀錄").getLastRowNum() >= 2);
		}
		assertEquals(1, count("DOCINFO", "DOCUMENT = '" + month + "' AND URLTYPE = 'FILE' AND DOCTYPE = '登入紀錄'"
				+ " AND DESCRIPTION = 'CMMS登入登出紀錄_" + month + "'"));
		assertEquals(1, count("DOCLINKS", "OWNERTABLE = 'ZZ_JSON_EXCEL' AND MARK = '(排程)'"
				+ " AND DOCINFOID = (SELECT DOCINFOID FROM DOCINFO WHERE DOCUMENT = '" + month + "')"));
		// Two rows remain, so the seven-month-old attempt was deleted and the current ones kept.
		assertEquals(2, count("LOGINTRACKING", "LOGINID = 'I9U'"));
	}
}
