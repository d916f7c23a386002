/*
 * Covers the custom workflow assignment object. When an assignment is saved, it fills four display
 * columns from the owning record, the workflow node and the assignee. When an inbox is fetched
 * with no order set, it is sorted by due date with the latest first.
 */
package cpc.workflow;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.workflow.WFAssignmentSetRemote;

public class CustWFAssignmentTest {

	@Test
	public void savedAssignmentTakesLocationNodeAndAssigneeDepartment() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('I9B1', 'M70', 'Hall')",
				"INSERT INTO SR (TICKETUID, TICKETID, LOCATION, SITEID) VALUES (90960, 'I9S60', 'I9B1', 'M70')",
				"INSERT INTO WFNODE (PROCESSNAME, NODEID, NODETYPE, TITLE) VALUES ('I9WFA', 5, 'TASK', 'Review')",
				"INSERT INTO PERSON (PERSONID, F_DEPT, DEPARTMENT) VALUES ('I9P5', 'D05', 'Eng')");
		MboSetRemote assignments = set("WFASSIGNMENT", null, "1=0");
		MboRemote a = assignments.add();
		a.setValue("OWNERTABLE", "SR");
		a.setValue("OWNERID", 90960L);
		a.setValue("ASSIGNCODE", "I9P5");
		a.setValue("PROCESSNAME", "I9WFA");
		a.setValue("NODEID", 5);
		assignments.save();
		// ASSIGN_01 is the owner's location followed by its description in parentheses. ASSIGN_02
		// is the title of the node matched by process name and node id. ASSIGN_03 and ASSIGN_04
		// are the assignee's F_DEPT and DEPARTMENT.
		assertEquals(1, count("WFASSIGNMENT", "OWNERID = 90960 AND ASSIGN_01 = 'I9B1 (Hall)' AND ASSIGN_02 = 'Review'"
				+ " AND ASSIGN_03 = 'D05' AND ASSIGN_04 = 'Eng'"));
	}

	@Test
	public void inboxWithoutOrderListsTheLatestDueFirst() throws Exception {
		sql("INSERT INTO WFASSIGNMENT (ASSIGNCODE, ASSIGNSTATUS, DESCRIPTION, DUEDATE) VALUES"
				+ " ('MAXADMIN', 'ACTIVE', 'I9 early', '2030-01-01'), ('MAXADMIN', 'ACTIVE', 'I9 late', '2030-06-01')");
		// The empty where clause is passed with no order by, so the order checked after
		// getInboxAssignments, including its leading space, comes from that call.
		WFAssignmentSetRemote inbox = (WFAssignmentSetRemote) set("WFASSIGNMENT", null, "");
		inbox.getInboxAssignments();
		assertEquals(" DUEDATE desc", inbox.getOrderBy());
		int early = -1;
		int late = -1;
		// getMbo returns null past the last row, which ends the loop. For each description, the
		// last matching index is the one kept.
		for (int i = 0; inbox.getMbo(i) != null; i++) {
			String d = inbox.getMbo(i).getString("DESCRIPTION");
			early = d.equals("I9 early") ? i : early;
			late = d.equals("I9 late") ? i : late;
		}
		// The assignment due later must appear, and come before the earlier one.
		assertEquals(true, late >= 0 && late < early);
	}
}
