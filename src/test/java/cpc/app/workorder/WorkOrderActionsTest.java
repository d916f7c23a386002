/*
 * Exercises four custom workflow actions on work orders opened through the PLUSGWO application.
 * Each test seeds the rows it needs with SQL, calls applyCustomAction on one loaded work order
 * with a null second argument, and then checks the database, the server outbox or the thrown
 * error. Where the outcome is read back with count, the work order set is saved before the check.
 */
package cpc.app.workorder;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import cpc.app.itpm.FwAct_InspWReviewCheck;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class WorkOrderActionsTest {

	@Test
	public void cancellingTheWorkOrderCancelsItsRequest() throws Exception {
		// The work order points back to the request through ORIGRECORDCLASS SR and ORIGRECORDID
		// S7X1, which is how the request the assertion reads is tied to it. The request starts
		// QUEUED with INHERITSTATUS 1.
		sql("INSERT INTO SR (TICKETID, F_APPNAME, STATUS, INHERITSTATUS, F_DEPT) VALUES ('S7X1', 'SR', 'QUEUED', 1, '7720')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, ORIGRECORDCLASS, ORIGRECORDID) VALUES ('W7X1', 'M70', 'L7-X', 'SR', 'S7X1')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7X1'");
		new FwAct_WOCANCEL().applyCustomAction(wos.getMbo(0), null);
		wos.save();
		// Cancelling must set the request status to WOCANCEL and also clear INHERITSTATUS. A row
		// that kept either old value would leave the count at 0.
		assertEquals(1, count("SR", "TICKETID = 'S7X1' AND STATUS = 'WOCANCEL' AND INHERITSTATUS = 0"));
	}

	@Test
	public void completedLeakRepairActivatesTheLeakChangesPm() throws Exception {
		// The chain runs from the work order to request S7Y1 by ORIGRECORDID, then to the ZZ_LKCHG
		// ticket whose ZZ_REF_OBJ_ID equals that request's TICKETUID 97301, then to the PM whose
		// ZZ_TICKETID is that ticket's id.
		sql("INSERT INTO SR (TICKETUID, TICKETID, F_APPNAME, ZZ_IS_LEAK_TYPE, F_DEPT) VALUES (97301, 'S7Y1', 'SR', 'leak', '7720')",
				"INSERT INTO SR (TICKETID, F_APPNAME, ZZ_REF_OBJ_ID) VALUES ('M7Y1', 'ZZ_LKCHG', 97301)",
				"INSERT INTO PM (PMNUM, SITEID, STATUS, ZZ_TICKETID) VALUES ('P7Y1', 'M70', 'INACTIVE', 'M7Y1')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, ORIGRECORDCLASS, ORIGRECORDID) VALUES ('W7Y1', 'M70', 'L7-Y', 'SR', 'S7Y1')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7Y1'");
		new FwAct_WoCompPmActive().applyCustomAction(wos.getMbo(0), null);
		wos.save();
		// The PM found through that chain starts INACTIVE, so a count of 1 means the action
		// switched it to ACTIVE.
		assertEquals(1, count("PM", "PMNUM = 'P7Y1' AND STATUS = 'ACTIVE'"));
	}

	@Test
	public void emergencyWorkOrderMailsTheNotice() throws Exception {
		sql("INSERT INTO COMMTEMPLATE (TEMPLATEID, SENDFROM, SUBJECT, MESSAGE) VALUES ('ZZ_WOEM_NTFY', 'mtn@x.example', '緊急工單 :wonum',"
				+ " ':description')",
				"INSERT INTO COMMTMPLTSENDTO (TEMPLATEID, TYPE, EMAILADDRESS, SENDTO) VALUES ('ZZ_WOEM_NTFY', 'EMAIL', 'duty@x.example', 1)",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, F_WORKTYPE, DESCRIPTION) VALUES ('W7E1', 'M70', 'L7-E', 'EM', '管線破裂'),"
						+ " ('W7E2', 'M70', 'L7-E', 'CM', '一般')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM IN ('W7E1', 'W7E2')");
		// Ordering by WONUM makes index 0 the EM work order W7E1 and index 1 the CM work order
		// W7E2.
		wos.setOrderBy("WONUM");
		// The outbox size before the calls is the baseline, so mail left by earlier tests does not
		// upset the counts.
		int sent = MXServer.getOutbox().size();
		// The CM work order must leave the outbox unchanged, and the EM one must add exactly one
		// message.
		new FwAct_NTFY_WoEM().applyCustomAction(wos.getMbo(1), null);
		assertEquals(sent, MXServer.getOutbox().size());
		new FwAct_NTFY_WoEM().applyCustomAction(wos.getMbo(0), null);
		assertEquals(sent + 1, MXServer.getOutbox().size());
		// The new message sits at the old size as its index. Its subject shows the template's
		// :wonum replaced by the work order number.
		assertEquals("緊急工單 W7E1", MXServer.getOutbox().get(sent).getSubject());
	}

	@Test
	public void inspectionWorkOrderGoesToReviewOnlyWhenEveryItemIsAnswered() throws Exception {
		// One inspection result hangs on the work order with two field results. Q2 has a null
		// ZZ_RESULT, so not every item is answered yet.
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7Q1', 'M70', 'L7-Q')",
				"INSERT INTO INSPECTIONRESULT (RESULTNUM, REFERENCEOBJECT, REFERENCEOBJECTID, SITEID) VALUES ('IR7-Q', 'WORKORDER', 'W7Q1', 'M70')",
				"INSERT INTO INSPFIELDRESULT (RESULTNUM, SITEID, INSPQUESTIONNUM, ZZ_DESCRIPTION, ZZ_RESULT) VALUES"
						+ " ('IR7-Q', 'M70', 'Q1', '溫度', '正常'), ('IR7-Q', 'M70', 'Q2', '振動', NULL)");
		MboRemote wo = set("WORKORDER", "PLUSGWO", "WONUM = 'W7Q1'").getMbo(0);
		try {
			new FwAct_InspWReviewCheck().applyCustomAction(wo, null);
			fail("an inspection work order with an unanswered item went to review");
		} catch (MXApplicationException e) {
			// The refusal must arrive as an application error with the CustomErrorWithParam key,
			// not as any other failure.
			assertEquals("CustomErrorWithParam", e.getErrorKey());
		}
		// Once Q2 has a result, the same action must return without throwing. The work order is
		// loaded again after the update instead of reusing wo.
		sql("UPDATE INSPFIELDRESULT SET ZZ_RESULT = '異常' WHERE RESULTNUM = 'IR7-Q' AND INSPQUESTIONNUM = 'Q2'");
		new FwAct_InspWReviewCheck().applyCustomAction(set("WORKORDER", "PLUSGWO", "WONUM = 'W7Q1'").getMbo(0), null);
	}
}
