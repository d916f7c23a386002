/*
 * Tests for computed fields on the person object: an HTML table of the person's active
 * change-request assignments, and counts of inspection work orders by status. Each test seeds a
 * person with one active WFASSIGNMENT and reads the computed fields straight after loading.
 */
package cpc.app.person;

import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;

public class PersonTest {

	@Test
	public void mocAssignmentsShowAsAnEscapedTable() throws Exception {
		// The display name, ticket id and change name contain <, > and & so the escaping can be
		// checked. Status DESIGN10 is a synonym whose description is 設計中.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, STATUS) VALUES ('P10A', '王<小明>', 'ACTIVE')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('10D1', '煉製組')",
				"INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION) VALUES ('SRSTATUS', 'DESIGN', 'DESIGN10', '設計中')",
				"INSERT INTO SR (TICKETID, F_APPNAME, F_MOCNAME, F_APPLYDEPT, STATUS) VALUES ('M10<1', 'MOCRQ', '管線&更新', '10D1', 'DESIGN10')",
				"INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNCODE, ASSIGNSTATUS, DESCRIPTION, STARTDATE)"
						+ " SELECT 'SR', TICKETUID, 'P10A', 'ACTIVE', '審查', DATEADD(DAY, -3, CURRENT_TIMESTAMP) FROM SR WHERE TICKETID = 'M10<1'");
		MboRemote person = set("PERSON", null, "PERSONID = 'P10A'").getMbo(0);
		assertTrue(person instanceof CustPerson);
		String html = person.getString("ZZ_MOCPLANTHTML");
		assertTrue(html, html.startsWith("<table") && html.endsWith("</table>"));
		// Cell text is HTML-escaped, so M10<1 appears as M10&lt;1 and & as &amp;.
		assertTrue(html, html.contains("<td style='padding:3px'>M10&lt;1</td>"));
		assertTrue(html, html.contains(">管線&amp;更新</td>"));
		// Department and person cells join the code and the description with a newline.
		assertTrue(html, html.contains(">10D1\n煉製組</td>"));
		assertTrue(html, html.contains(">設計中</td><td style='padding:3px'>審查</td>"));
		// The last cell holds 3, the number of days since the assignment started.
		assertTrue(html, html.contains(">P10A\n王&lt;小明&gt;</td><td style='padding:3px'>3</td>"));
	}

	@Test
	public void inspectionWorkOrdersAreCountedByStatus() throws Exception {
		// P10B is assigned one inspection work order (F_WORKTYPE PM_I) in status WREVIEW.
		sql("INSERT INTO PERSON (PERSONID, STATUS) VALUES ('P10B', 'ACTIVE')",
				"INSERT INTO WORKORDER (WONUM, STATUS, F_WORKTYPE, F_ACTADD) VALUES ('W10B', 'WREVIEW', 'PM_I', 1)",
				"INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNCODE, ASSIGNSTATUS, STARTDATE)"
						+ " SELECT 'WORKORDER', WORKORDERID, 'P10B', 'ACTIVE', CURRENT_TIMESTAMP FROM WORKORDER WHERE WONUM = 'W10B'");
		MboRemote person = set("PERSON", null, "PERSONID = 'P10B'").getMbo(0);
		// Only the WREVIEW count includes that work order; the other two counts stay 0.
		assertEquals(0, person.getInt("WASSIGN"));
		assertEquals(1, person.getInt("WREVIEW"));
		assertEquals(0, person.getInt("WSUPPER"));
	}
}
