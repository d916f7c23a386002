/*
 * Checks the inbox column configuration stored under a layout. New column rows take the layout id
 * and a generated content id. After a save, the set answers inbox queries: the rows, count, title,
 * key data and latest due date of the user's active assignments in the MOCRQ app.
 */
package cpc.app.inbxconfig;

import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXFormat;

public class MocInbxConfigTest {

	@Test
	public void addedColumnsListTheUsersActiveMocAssignments() throws Exception {
		sql("INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('I9U8', 'I9U8', 'I9U8', 'M70')",
				"INSERT INTO LAYOUT (LAYOUTID, PORTLETID) VALUES (909001, 'MOCINBXCONFIG')",
				"INSERT INTO WFASSIGNMENT (ASSIGNCODE, ASSIGNSTATUS, APP, DESCRIPTION, DUEDATE) VALUES"
						+ " ('I9U8', 'ACTIVE', 'MOCRQ', 'I9 moc', '2031-02-03 04:05:00'),"
						+ " ('I9U8', 'ACTIVE', 'WOTRACK', 'I9 wo', NULL), ('I9P6', 'ACTIVE', 'MOCRQ', 'I9 other', NULL)");
		// The set is opened for user I9U8, so the inbox lists I9U8's assignments.
		MboRemote layout = set("LAYOUT", null, "layoutid=909001", "I9U8").getMbo(0);
		MocInbxConfigSetRemote columns = (MocInbxConfigSetRemote) layout.getMboSet("MOCINBXCONFIG");
		MboRemote description = columns.add();
		assertEquals(909001L, description.getLong("LAYOUTID"));
		// Only the length of the generated id is checked, since its value differs on every run.
		assertEquals(36, description.getString("CONTENTUID").length());
		description.setValue("INBXCOLUMN", "description");
		description.setValue("ORDERNUM", 1);
		description.setValue("DISPLAY", true);
		MboRemote due = columns.add();
		due.setValue("INBXCOLUMN", "duedate");
		due.setValue("ORDERNUM", 2);
		due.setValue("DISPLAY", true);
		layout.getThisMboSet().save();

		MboSetRemote saved = set("LAYOUT", null, "layoutid=909001", "I9U8").getMbo(0).getMboSet("MOCINBXCONFIG");
		MboValueData[][] rows = ((MocInbxConfigSetRemote) saved).getAssignments(0, 10, "");
		// Of the three assignments, the WOTRACK one has the wrong app and the last one another
		// assign code, so only one row is left.
		assertEquals(1, rows.length);
		// Column 0 is the description, the column given ORDERNUM 1.
		assertEquals("I9 moc", rows[0][0].getData());
		assertEquals(1, ((MocInbxConfigSetRemote) saved).getNoOfAssignments());
		assertEquals("DESCRIPTION", ((MocInbxConfigSetRemote) saved).getInboxDescTitle());
		assertEquals("MOCRQ", ((MocInbxConfigSetRemote) saved).getKeyAttributeData()[0][1].getData());
		// Date counts its year from 1900 and its month from zero, so these arguments match the
		// MOCRQ assignment's DUEDATE. It is formatted with the user's locale and time zone, as
		// latestDate returns it.
		assertEquals(MXFormat.dateTimeToString(new Date(131, 1, 3, 4, 5), saved.getUserInfo().getLocale(),
				saved.getUserInfo().getTimeZone()), ((MocInbxConfigSetRemote) saved).latestDate());
	}
}
