/*
 * Sends mail with EMailNotification and reads the result back from the host outbox through
 * lastMail, and from COMMLOG.
 */
package cpc.app.email;

import static cpc.HostData.addresses;
import static cpc.HostData.count;
import static cpc.HostData.lastMail;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import psdi.util.MXException;

public class EMailNotificationTest {

	@Test
	public void mailGoesToDigitIdsAndIsLoggedWithItsPlainText() throws Exception {
		sql("INSERT INTO SR (TICKETUID, TICKETID) VALUES (90901, 'I9M0001')");
		EMailNotification mail = new EMailNotification();
		mail.addPersonMail("90001", "A", null, false);
		mail.addPersonMail("ab", "B", null, true);
		mail.setMailTitle("I9 title");
		mail.setMailContent("<b>body</b> on [CMMS_host]");
		mail.setLogContent("plain\n  text");
		// The comm log is owned by table AUTO_MAIL and row 90901. Its MESSAGE is the log content
		// with the newline and spaces collapsed into one space: "plain\n  text" becomes "plain
		// text".
		mail.turnOnCommLog(90901);
		mail.sendMail();

		MimeMessage sent = lastMail();
		assertEquals("I9 title", sent.getSubject());
		assertEquals("90001@company.example", addresses(sent, RecipientType.TO));
		assertNull(sent.getRecipients(RecipientType.CC));
		assertEquals("bcc-archive@vendor.example", addresses(sent, RecipientType.BCC));
		assertEquals(1, count("COMMLOG", "OWNERTABLE = 'AUTO_MAIL' AND OWNERID = 90901 AND SUBJECT = 'I9 title'"
				+ " AND SENDTO = 'A<90001@company.example>,' AND MESSAGE = 'plain text'"));

		try {
			// A mail with no recipients is refused with an MXException.
			new EMailNotification().sendMail();
			fail("a mail without recipients was sent");
		} catch (MXException e) {
			assertEquals("EMailNotification.sendMail [未設定收件人]", e.getErrorKey());
		}
	}

	@Test
	public void companyAddressesGoToTheTestMailboxWhenSentFromOutside() throws Exception {
		// Both properties are restored before sending, yet the redirect below still happens, so
		// the constructor is what reads them.
		String sender = System.getProperty("mxe.adminEmail");
		System.setProperty("mxe.adminEmail", "cmms@test.example");
		System.setProperty("custom.test.receiveGmail", "qa@gmail.com");
		EMailNotification mail;
		try {
			mail = new EMailNotification();
		} finally {
			System.setProperty("mxe.adminEmail", sender);
			System.clearProperty("custom.test.receiveGmail");
		}
		mail.addPersonMail("90002", "C", null, false);
		mail.addPersonMail("90003", "D", "d@other.example", true);
		mail.sendMail();
		assertEquals("qa+90002@gmail.com", addresses(lastMail(), RecipientType.TO));
		assertEquals("d@other.example", addresses(lastMail(), RecipientType.CC));
	}
}
