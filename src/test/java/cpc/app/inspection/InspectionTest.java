/*
 * Checks inspection tracing and field-result generation. Setting an error handling on a field
 * result either opens a tracing row for its location or joins the one already open, and marks
 * whether the result started the trace. A repair trace number must be a request of the work
 * order's department. Generating field results for a form yields one row per question at the work
 * order's place, and running it again adds none.
 */
package cpc.app.inspection;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class InspectionTest {

	@Test
	public void handlingOpensOrJoinsTheLocationsTracing() throws Exception {
		sql("INSERT INTO INSPFIELDRESULT (INSPFIELDRESULTID, RESULTNUM, SITEID, LOCATION) VALUES (97001, 'IR7-1', 'M70', 'L7-T1'),"
				+ " (97002, 'IR7-1', 'M70', 'L7-T1')");
		MboSetRemote results = set("INSPFIELDRESULT", null, "RESULTNUM = 'IR7-1'");
		results.setOrderBy("INSPFIELDRESULTID");
		// Both counts below run before results.save(), so the tracing row and the trace fields are
		// expected to be written as soon as the value is set.
		results.getMbo(0).setValue("ZZ_ERRORHANDLE", "持續觀察");
		assertEquals(1, count("ZZ_INSP_TRACING", "LOCATION = 'L7-T1' AND STATUS = '列管中' AND REF_CLASS = 'INSPFIELDRESULT'"
				+ " AND REF_OBJ_ID = 97001"));
		assertEquals(1, count("INSPFIELDRESULT", "INSPFIELDRESULTID = 97001 AND ZZ_TRACE_ORIGIN = 'Y' AND ENTEREDBY = 'MAXADMIN'"
				+ " AND ZZ_TRACE_NO = (SELECT TRACE_NO FROM ZZ_INSP_TRACING WHERE REF_OBJ_ID = 97001)"));

		// This second result shares location L7-T1, so it joins the open trace: there is still one
		// tracing row, and both results carry the same ZZ_TRACE_NO.
		results.getMbo(1).setValue("ZZ_ERRORHANDLE", "自行修復");
		results.save();
		assertEquals(1, count("ZZ_INSP_TRACING", "LOCATION = 'L7-T1'"));
		assertEquals(results.getMbo(0).getString("ZZ_TRACE_NO"), results.getMbo(1).getString("ZZ_TRACE_NO"));
		// Clearing the trace number sets ZZ_TRACE_ORIGIN to N.
		results.getMbo(1).setValueNull("ZZ_TRACE_NO");
		assertEquals("N", results.getMbo(1).getString("ZZ_TRACE_ORIGIN"));
	}

	@Test
	public void repairTraceMustBeARequestOfTheWorkOrdersDepartment() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, F_DEPT) VALUES ('W7I1', 'M70', 'L7-T2', '7720')",
				"INSERT INTO INSPECTIONRESULT (RESULTNUM, REFERENCEOBJECT, REFERENCEOBJECTID, SITEID) VALUES ('IR7-2', 'WORKORDER', 'W7I1', 'M70')",
				"INSERT INTO SR (TICKETID, F_OWNERDEPT) VALUES ('S7I9', '7710'), ('S7I8', '7720')",
				"INSERT INTO INSPFIELDRESULT (RESULTNUM, SITEID, LOCATION, ZZ_ERRORHANDLE) VALUES ('IR7-2', 'M70', 'L7-T2', '委託維修')");
		MboRemote result = set("INSPFIELDRESULT", null, "RESULTNUM = 'IR7-2'").getMbo(0);
		MboSetRemote list = result.getList("ZZ_TRACE_NO");
		// The work order's F_DEPT is 7720, so the list offers exactly the requests whose
		// F_OWNERDEPT is 7720.
		assertEquals(count("SR", "F_OWNERDEPT = '7720'"), list.count());
		try {
			// S7I9 belongs to department 7710, so it is refused. S7I8, from 7720, is accepted.
			result.setValue("ZZ_TRACE_NO", "S7I9");
			fail("a request of another department was taken");
		} catch (MXApplicationException e) {
			assertEquals(" 服務申請單的設備位置所屬部門和本檢查單的受理部門不同！", e.getErrorKey());
		}
		result.setValue("ZZ_TRACE_NO", "S7I8");
		assertEquals("S7I8", result.getString("ZZ_TRACE_NO"));
		// Setting the handling again, even to the same value, clears the trace number.
		result.setValue("ZZ_ERRORHANDLE", "委託維修");
		assertEquals("", result.getString("ZZ_TRACE_NO"));
	}

	@Test
	public void classThreeAsksEachQuestionOnceAtTheWorkOrdersPlaceAndOnlyOnce() throws Exception {
		sql("INSERT INTO INSPECTIONFORM (INSPFORMNUM, REVISION) VALUES ('F7C', 1)",
				"INSERT INTO INSPQUESTION (INSPFORMNUM, REVISION, INSPQUESTIONNUM, DESCRIPTION) VALUES ('F7C', 1, 'Q7C1', '外觀'), ('F7C', 1, 'Q7C2', '洩漏')",
				"INSERT INTO INSPECTIONRESULT (RESULTNUM, SITEID, INSPFORMNUM, REVISION) VALUES ('IR7-C', 'M70', 'F7C', 1)",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION) VALUES ('R7C3', 1, 'L7-C31'), ('R7C3', 2, 'L7-C32')");
		MboSetRemote results = set("INSPECTIONRESULT", null, "RESULTNUM = 'IR7-C'");
		CustInspectionResult result = (CustInspectionResult) results.getMbo(0);
		// Two route stops and two calls still produce two rows, one per question of form F7C. Each
		// row sits at L7-C3 and asset A7C3 instead of the stop locations, with the question's
		// description copied into ZZ_DESCRIPTION.
		result.genInspFieldResult(set("ROUTE_STOP", null, "ROUTE = 'R7C3'"), "L7-C3", "A7C3", "CASE3");
		results.save();
		result.genInspFieldResult(set("ROUTE_STOP", null, "ROUTE = 'R7C3'"), "L7-C3", "A7C3", "CASE3");
		results.save();
		assertEquals(2, count("INSPFIELDRESULT", "RESULTNUM = 'IR7-C'"));
		assertEquals(1, count("INSPFIELDRESULT", "RESULTNUM = 'IR7-C' AND INSPQUESTIONNUM = 'Q7C2' AND ZZ_DESCRIPTION = '洩漏'"
				+ " AND LOCATION = 'L7-C3' AND ASSETNUM = 'A7C3' AND INSPFIELDNUM = '0' AND ZZ_WO_SEQ = 0"));
	}
}
