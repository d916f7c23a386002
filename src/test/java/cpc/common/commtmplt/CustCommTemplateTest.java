/*
 * Sends one communication template against a department record and checks the mail and the text
 * message it produces. The subject and body variables are filled from the record. Recipients come
 * from a person, a fixed address and a role, and the body is texted to the phone of the listed
 * person. The send is then repeated with the cpc.mail.transfertest property on, and again with an
 * empty sender.
 */
package cpc.common.commtmplt;

import static cpc.HostData.addresses;
import static cpc.HostData.lastMail;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.iface.router.TwilioHandler;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;

public class CustCommTemplateTest {

	@Test
	public void templateMailsResolvedTextToPeopleRolesAndAddressesAndTextsThePhones() throws Exception {
		// Each send-to row fills one recipient list: person I9P1 goes to TO, the fixed address
		// goes to CC, and role I9SUPER, whose value is person I9P2, goes to BCC.
		sql("INSERT INTO COMMTEMPLATE (TEMPLATEID, SENDFROM, SUBJECT, MESSAGE) VALUES ('I9_T1', 'a@x.example', 'DEPT :deptid', 'see :description')",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, PERSONID, SENDTO) VALUES ('I9_T1', 'PERSON', 'I9P1', 1)",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, EMAILADDRESS, CC) VALUES ('I9_T1', 'EMAIL', 'cc@x.example', 1)",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, ROLEID, BCC) VALUES ('I9_T1', 'ROLE', 'I9SUPER', 1)",
				"INSERT INTO MAXROLE (MAXROLE, VALUE) VALUES ('I9SUPER', 'I9P2')",
				"INSERT INTO PERSON (PERSONID, DISPLAYNAME, PRIMARYPHONE) VALUES ('I9P1', 'P1', '0912000001'), ('I9P2', 'P2', NULL)",
				"INSERT INTO EMAIL (PERSONID, EMAILADDRESS, ISPRIMARY) VALUES ('I9P1', 'i9p1@customer.example', 1), ('I9P2', 'i9p2@x.example', 1)",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('I9D1', 'pump')");
		CommTemplateRemote template = (CommTemplateRemote) set("COMMTEMPLATE", null, "templateid='I9_T1'").getMbo(0);
		MboRemote dept = set("F_DEPT", null, "deptid='I9D1'").getMbo(0);
		template.sendMessage(dept);

		MimeMessage mail = lastMail();
		// The subject's :deptid and the body's :description are replaced with the values of the
		// F_DEPT row passed to sendMessage.
		assertEquals("DEPT I9D1", mail.getSubject());
		assertEquals("i9p1@customer.example", addresses(mail, RecipientType.TO));
		assertEquals("cc@x.example", addresses(mail, RecipientType.CC));
		assertEquals("i9p2@x.example", addresses(mail, RecipientType.BCC));
		assertEquals("see pump\r\n", ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent());
		// Only I9P1 has a PRIMARYPHONE, so the newest sent entry pairs that number with the
		// resolved body.
		List<String[]> sms = TwilioHandler.getSent();
		assertEquals("0912000001", sms.get(sms.size() - 1)[0]);
		assertEquals("see pump\r\n", sms.get(sms.size() - 1)[1]);

		// With the property set, the TO address is rewritten to a test mailbox that carries the
		// original local part. The property is cleared in finally, so later sends go to the real
		// addresses again.
		System.setProperty("cpc.mail.transfertest", "true");
		try {
			template.sendMessage(dept);
			assertEquals("tester+i9p1@mailtest.example", addresses(lastMail(), RecipientType.TO));
		} finally {
			System.clearProperty("cpc.mail.transfertest");
		}

		// An empty SENDFROM makes sendMessage throw sendFromRequired instead of sending.
		template.setValue("SENDFROM", "");
		try {
			template.sendMessage(dept);
			fail("a template without a sender sent mail");
		} catch (MXApplicationException e) {
			assertEquals("sendFromRequired", e.getErrorKey());
		}
	}
}
