package cpc.app.util;

import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.util.MXSession;

public class ToDoListTest {

	/**
	 * Runs once before all tests. The user name is set before connect() so that the session opens
	 * as that user.
	 */
	@BeforeClass
	public static void signIn() throws Exception {
		MXSession.getSession().setUserName("MAXADMIN");
		MXSession.getSession().connect();
	}

	@Test
	public void countsAndLinksOfTheUsersToDos() throws Exception {
		// The person id contains an apostrophe, written doubled inside SQL literals. The work
		// orders cover every case the counters must tell apart: a task (T12W5), a child (T12W6),
		// another planner (T12W3, T12W4) and a lead who is not the user (T12W1).
		sql("INSERT INTO PERSON (PERSONID, F_DEPT) VALUES ('T12''U', 'T12D')",
				"INSERT INTO SR (TICKETID, CLASS, STATUS, REPORTEDBY) VALUES ('T12S1', 'MOCRQ', 'WAPPR', 'T12''U'),"
						+ " ('T12S2', 'MOCRQ', 'CLOSED', 'T12''U'), ('T12S3', 'SR', 'NEW', 'T12''U')",
				"INSERT INTO WORKORDER (WONUM, STATUS, F_PLANNER, LEAD, F_DEPT, ISTASK, PARENT) VALUES"
						+ " ('T12W1', 'PLANING', 'T12''U', 'T12L', 'T12D', 0, NULL), ('T12W2', 'PLANING', 'T12''U', NULL, 'T12D', 0, NULL),"
						+ " ('T12W3', 'WASSIGN', 'T12X', NULL, 'T12D', 0, NULL), ('T12W4', 'WASSIGN', 'T12X', NULL, 'T12D', 0, NULL),"
						+ " ('T12W5', 'INPRG', 'T12''U', NULL, 'T12D', 1, NULL), ('T12W6', 'INPRG', 'T12''U', NULL, 'T12D', 0, 'T12W1')",
				"INSERT INTO WFASSIGNMENT (OWNERTABLE, OWNERID, ASSIGNSTATUS, STARTDATE) SELECT 'WORKORDER', WORKORDERID, 'ACTIVE',"
						+ " DATEADD(DAY, CASE WONUM WHEN 'T12W3' THEN -10 ELSE -2 END, CURRENT_TIMESTAMP) FROM WORKORDER WHERE WONUM IN ('T12W3', 'T12W4')");
		ToDoList todo = new ToDoList("T12'U");
		// Only T12S1 counts: T12S2 has status CLOSED and T12S3 has class SR.
		assertEquals(1, todo.getMoc_PlannerCNT());
		assertEquals(2, todo.getOwnerCNT_PLANING());
		// Neither INPRG row counts: T12W5 has ISTASK 1 and T12W6 has a PARENT. Lead is 0 because
		// T12W1's LEAD is T12L.
		assertEquals(0, todo.getOwnerCNT_INPRG());
		assertEquals(0, todo.getLeadCNT_PLANING());
		assertEquals(2, todo.getDeptCNT_PLANING());
		assertEquals(2, todo.getDeptCNT_WASSIGN());
		// Of the two WASSIGN orders, only T12W3 counts as overdue. Its assignment started 10 days
		// back, against 2 days for T12W4.
		assertEquals(1, todo.getDeptCNT_WFAOVERDUE());
		// The apostrophe is doubled for SQL and then sent as %27%27. In this URL the enclosing
		// quotes stay literal, while the MOC URL below encodes them as %27.
		assertEquals("/maximo/ui/maximo.jsp?event=loadapp&value=plusgwo_cpc&additionalevent=sqlwhere&additionaleventvalue="
				+ "f_planner%3D'T12%27%27U'%20AND%20status%20in%20('PLANING')%20AND%20istask%3D'0'%20AND%20parent%20is%20null",
				todo.getOwnerPLANING_URL());
		assertTrue(todo.getMoc_Planner_URL().endsWith("reportedby%3D%27T12%27%27U%27"));

		// The title is "To-Do" and the argument is "to-do", so a match is expected despite the
		// different case. An empty argument must not match.
		System.setProperty("cpc.portlet.title", "To-Do");
		assertTrue(todo.isWOStatus("to-do"));
		assertFalse(todo.isWOStatus(""));
	}

	@Test
	public void mocCountOfADepartment() throws Exception {
		sql("INSERT INTO SR (TICKETID, CLASS, STATUS, F_DEPT) VALUES ('T12M1', 'MOCRQ', 'WAPPR', 'T12E'), ('T12M2', 'MOCRQ', 'APPR', 'T12E'),"
				+ " ('T12M3', 'MOCRQ', 'WAPPR', 'T12F')");
		// Result 2: both T12E rows count, whatever their status, and the T12F row does not. The
		// set's own "1=0" filter does not hold the count at zero.
		assertEquals(2, new MocDeptCount().whereCnttodo("MAXADMIN", set("SR", "MOCRQ", "1=0"), "class='MOCRQ' and f_dept='T12E'"));
	}
}
