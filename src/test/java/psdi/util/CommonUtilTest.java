/*
 * Checks the CommonUtil helpers against a host database seeded with HostData.sql and record sets
 * opened with HostData.set. The areas covered are list and text conversion, date combining and
 * Islamic calendar text, task ids from MAXVARS settings, domain descriptions, group mail and
 * phones, document web addresses, file copying and the deployment manager lookup. Each test
 * inserts its own rows under CU-prefixed keys. The one test that sets a system property clears it
 * in a finally block, so later calls see it unset.
 */
package psdi.util;

import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

import psdi.app.person.PersonSetRemote;
import psdi.app.persongroup.PersonGroupRemote;
import psdi.mbo.MboRemote;

public class CommonUtilTest {

	@Test
	public void listsAndTextAreConverted() {
		assertArrayEquals(new String[] { "a", "b" }, CommonUtil.vectorToStringArray(new Vector<>(Arrays.asList("a", "b"))));
		// The empty item between the two commas is dropped, and the true flag uppercases the
		// items.
		assertEquals(Arrays.asList("A", "B"), CommonUtil.commaSepStringToVector("a,,b", true));
		// Without the flag, items keep their case and their leading space.
		assertEquals(Arrays.asList("a", " b"), CommonUtil.commaSepStringToVector("a, b"));
		// Empty text gives null, not an empty vector.
		assertNull(CommonUtil.commaSepStringToVector(""));
		assertEquals("'A','B'", CommonUtil.csvStringFromArray(new Object[] { "A", "B" }));
		assertEquals("", CommonUtil.csvStringFromArray(null));
		assertEquals("a,b", CommonUtil.arrayToString(new String[] { "a", "b" }));
		// All whitespace is removed, newlines included; text that is only blanks gives null.
		assertEquals("abc", CommonUtil.removeSpaces("  a b\nc "));
		assertNull(CommonUtil.removeSpaces("  "));
		// A run of line breaks ("\r\n\r\n") is expected to become one space.
		assertEquals("a b", CommonUtil.removeNewLines("a\r\n\r\nb"));
	}

	@Test
	public void datesAreCombinedAndWrittenInTheIslamicCalendar() {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(2024, Calendar.MARCH, 11, 0, 0, 0);
		// The date part carries 500 ms, which the combined value must drop (see the MILLISECOND
		// assertion).
		date.set(Calendar.MILLISECOND, 500);
		Calendar time = Calendar.getInstance();
		time.clear();
		// Only the clock part, 12:00:30, is meant to be taken from this 1 January 1970 value.
		time.set(1970, Calendar.JANUARY, 1, 12, 0, 30);
		Calendar combined = Calendar.getInstance();
		combined.setTime(CommonUtil.getCombineDateTime(date.getTime(), time.getTime()));
		assertEquals(2024, combined.get(Calendar.YEAR));
		assertEquals(11, combined.get(Calendar.DATE));
		assertEquals(12, combined.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, combined.get(Calendar.SECOND));
		assertEquals(0, combined.get(Calendar.MILLISECOND));
		// With no time, the date comes back unchanged, its 500 ms included.
		assertEquals(date.getTime(), CommonUtil.getCombineDateTime(date.getTime(), null));
		assertNull(CommonUtil.getCombineDateTime(null, null));

		// 11 March 2024 is 1 Ramadan 1445; three hours' shift from GMT to GMT+3
		assertEquals("1445-09-01 15:00:30", CommonUtil.convertGregorianDateToIslamicString(combined.getTime(),
				TimeZone.getTimeZone("GMT"), TimeZone.getTimeZone("GMT+03:00"), Locale.ENGLISH));
	}

	@Test
	public void taskIdsAndRepairFacilityComeFromTheSettings() throws Exception {
		// Seed 10 and step 10 give ids on multiples of 10, and CUTASKNONE gives a zero step;
		// WOENABLEREPFAC is switched on only for organization RBU.
		sql("INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE) VALUES ('CUTASKSEED', '10', 'SYSTEM'), ('CUTASKSTEP', '10', 'SYSTEM'),"
				+ " ('CUTASKNONE', '0', 'SYSTEM')",
				"INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE, ORGID) VALUES ('WOENABLEREPFAC', '1', 'ORG', 'RBU')");
		// 5 is below the seed, so the seed 10 is expected; 25 moves up to the next multiple, 30,
		// and 30, already on a multiple, moves a full step to 40.
		assertEquals(10, CommonUtil.getNextTaskID(5, "CUTASKSEED", "CUTASKSTEP", ""));
		assertEquals(30, CommonUtil.getNextTaskID(25, "CUTASKSEED", "CUTASKSTEP", ""));
		assertEquals(40, CommonUtil.getNextTaskID(30, "CUTASKSEED", "CUTASKSTEP", ""));
		try {
			CommonUtil.getNextTaskID(30, "CUTASKSEED", "CUTASKNONE", "");
			fail("a zero interval gave a task id");
		} catch (ArithmeticException e) {
			// the interval divides
		}
		// The test relies on a new SR falling in organization RBU; an organization with no
		// WOENABLEREPFAC row gives false.
		MboRemote sr = set("SR", "SR", "1=0").add();
		assertTrue(CommonUtil.isRepairFacilityEnabled(sr, null));
		assertEquals(false, CommonUtil.isRepairFacilityEnabled("OTHERORG", null));
	}

	@Test
	public void domainDescriptionIsCutToTheTotalLength() throws Exception {
		// TOTAL on the non-persistent CUTKTOTAL object is 10 characters long, and two synonyms map
		// to APPR, only one of them marked as the default.
		sql("INSERT INTO MAXOBJECT (OBJECTNAME, PERSISTENT) VALUES ('CUTKTOTAL', 0)",
				"INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, PERSISTENT, MAXTYPE, LENGTH) VALUES ('CUTKTOTAL', 'TOTAL', 0, 'ALN', 10)",
				"INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS) VALUES"
						+ " ('CUSTATUS', 'APPR', 'APPR', 'Approved work order', 1), ('CUSTATUS', 'APPR', 'OK', 'Other', 0)");
		MboRemote total = set("CUTKTOTAL", null, null).add();
		// The default synonym's description, "Approved work order", is expected cut to TOTAL's 10
		// characters.
		assertEquals("Approved w", CommonUtil.getDomainValDescription("CUSTATUS", "APPR", total));
	}

	@Test
	public void peopleOfAGroupGiveTheirMailAndPhones() throws Exception {
		sql("INSERT INTO PERSON (PERSONID, USERNOTFTYPE, PRIMARYSMS) VALUES ('CUP1', 'EMAIL', NULL), ('CUP2', 'SMS', '0912'),"
				+ " ('CUP3', 'SMS', '0912'), ('CUP4', 'EMAIL', NULL)",
				"INSERT INTO EMAIL (PERSONID, EMAILADDRESS, ISPRIMARY) VALUES ('CUP1', 'old@x', 0), ('CUP1', 'a@x', 1), ('CUP4', 'd@x', 1)",
				"INSERT INTO PERSONGROUP (PERSONGROUP) VALUES ('CUG1')",
				"INSERT INTO PERSONGROUPTEAM (PERSONGROUP, RESPPARTY, RESPPARTYGROUPSEQ, USEFORORG) VALUES ('CUG1', 'CUP2', 1, 'RBU'),"
						+ " ('CUG1', 'CUP1', 2, 'RBU'), ('CUG1', 'CUP3', 3, NULL), ('CUG1', 'CUP4', 0, 'OTHERORG')");
		PersonGroupRemote group = (PersonGroupRemote) set("PERSONGROUP", null, "persongroup = 'CUG1'").getMbo(0);
		MboRemote sr = set("SR", "SR", "1=0").add();

		// CUP4 is left out because its team row is for OTHERORG. Of CUP1, CUP2 and CUP3 only CUP1
		// is notified by email, so its primary a@x is returned and old@x is not.
		assertArrayEquals(new String[] { "a@x" }, CommonUtil.getEmailsOfPersonGroup(group, sr, true));
		// CUP2 and CUP3 share the number 0912, so the set holds it once.
		assertEquals(Collections.singleton("0912"), CommonUtil.getSMSPhonesOfPersonSet(CommonUtil.getGroupPeople(group, sr, true)));

		// With false, only the first responsible party by sequence counts; CUP4's sequence 0 is
		// for OTHERORG, so CUP2 (sequence 1) is expected.
		PersonSetRemote responsible = CommonUtil.getGroupPeople(group, sr, false);
		assertEquals(1, responsible.count());
		assertEquals("CUP2", responsible.getMbo(0).getString("PERSONID"));
		// CUP2 is an SMS person, so no address is found and null is expected rather than an empty
		// array.
		assertNull(CommonUtil.getEmailsOfPersonGroup(group, sr, false));

		assertEquals(0, CommonUtil.getGroupPeople(null, sr, true).count());
		// The test pins that a null notification type counts as email.
		assertTrue(CommonUtil.isEmail(null));
	}

	@Test
	public void webAddressesOfDocuments() throws Exception {
		sql("INSERT INTO DOCLINKS (DOCUMENT, URLTYPE, URLNAME, DMSNAME) VALUES ('CUD1', 'WWW', 'http://x/a b.doc', NULL),"
				+ " ('CUD2', 'FILE', '\\\\srv\\sh\\f.doc', NULL), ('CUD3', 'FILE', 'http://h/docs/a b.pdf', NULL),"
				+ " ('CUD4', 'DMS', 'f.doc', 'CUNODMS')");
		MboRemote[] docs = new MboRemote[4];
		for (int i = 0; i < docs.length; i++) {
			docs[i] = set("DOCLINKS", null, "document = 'CUD" + (i + 1) + "'").getMbo(0);
		}
		assertEquals("http://x/a b.doc", CommonUtil.calcWebUrl(docs[0]));
		assertEquals("file://///srv/sh/f.doc", CommonUtil.calcWebUrl(docs[1]));
		// A FILE link that already holds an http address is kept as it is, space included.
		assertEquals("http://h/docs/a b.pdf", CommonUtil.calcWebUrl(docs[2]));
		System.setProperty("mxe.doclink.multilang.linux.websphere", "true");
		try {
			// With this property set, the space is expected to be written as a plus sign.
			assertEquals("http://h/docs/a+b.pdf", CommonUtil.calcWebUrl(docs[2]));
		} finally {
			System.clearProperty("mxe.doclink.multilang.linux.websphere");
		}
		// CUNODMS names no document system, so a noDMSMbo error carrying that name is expected.
		try {
			CommonUtil.calcWebUrl(docs[3]);
			fail("a document of a missing document system got an address");
		} catch (MXApplicationException e) {
			assertEquals("noDMSMbo", e.getErrorKey());
			assertEquals("CUNODMS", e.getParameters()[0]);
		}
		try {
			CommonUtil.calcWebUrl(set("SR", "SR", "1=0").add());
			fail("a record that is no document got an address");
		} catch (MXApplicationException e) {
			assertEquals("doclink", e.getErrorGroup());
		}
		// Scheme, host, port and path are kept, and only the space becomes %20.
		assertEquals("http://h:9080/dir/my%20file.pdf", CommonUtil.EncodeDocLink("http://h:9080/dir/my file.pdf"));
		// Text that already contains a percent sign is expected back unchanged, space included.
		assertEquals("https://h/a%b c.pdf", CommonUtil.EncodeDocLink("https://h/a%b c.pdf"));
	}

	@Test
	public void filesAreCopiedByteForByte() throws Exception {
		File in = File.createTempFile("cu-in", ".bin");
		File out = File.createTempFile("cu-out", ".bin");
		// 3000 bytes whose values cycle through all 256 byte values, so any byte that is altered
		// or dropped shows.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(in.toPath(), bytes);
		CommonUtil.copyFile(in.getPath(), out.getPath());
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
		// With the input gone, the second copy must fail with CopyFileFailed naming the source
		// path.
		in.delete();
		try {
			CommonUtil.copyFile(in.getPath(), out.getPath());
			fail("a missing file was copied");
		} catch (MXApplicationException e) {
			assertEquals("CopyFileFailed", e.getErrorKey());
			assertEquals(in.getPath(), e.getParameters()[0]);
		}
		out.delete();
	}

	@Test
	public void deploymentManagerUrlIsNullWithoutAnApplicationServer() {
		// The admin service here throws when asked for a deployment manager, and the lookup is
		// expected to answer null instead of passing the exception on.
		assertNull(CommonUtil.getDeploymentMgrURL());
	}
}
