/*
 * Exercises the work-order service against rows inserted once for the whole class. The tests cover
 * counts and paged card lists of PM work orders, the detail of one order, saving inspection
 * results with attachments, a step reading and a GPS position, and starting a workflow. All three
 * tests share the class-level rows. The update test rewrites work order 9601 and field result
 * 9611, which the listing test also reads.
 */
package com.app.workorder;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.iface.webservices.WebServiceRequest;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class WoServiceTest {

	/**
	 * Runs once before any test. The four work orders share location WS-L1, person WS-P1 and
	 * department WSD, so only their work types and start dates separate them in the counts.
	 */
	@BeforeClass
	public static void rows() throws Exception {
		// WS4 starts six months back so it falls outside the window, and WS3's type PM_X is none
		// of the keyed counts. The inspection results point at WS1 and WS2 by work order number,
		// not by numeric id. Field result 9611 holds sequence 3 and trace WS-T1, and owns three
		// attachments: two under mark M1 and one under M2. Of the two requests at WS-L1, one is
		// open and one is closed.
		sql("INSERT INTO WORKORDER (WORKORDERID, WONUM, STATUS, SITEID, ORGID, LOCATION, WOL1, F_DEPT, F_WORKTYPE, TARGSTARTDATE) VALUES"
				+ " (9601, 'WS1', 'INPRG', 'M70', 'RBU', 'WS-L1', 'WS-P1', 'WSD', 'PM_I', CURRENT_TIMESTAMP),"
				+ " (9602, 'WS2', 'INPRG', 'M70', 'RBU', 'WS-L1', 'WS-P1', 'WSD', 'PM_L', CURRENT_TIMESTAMP),"
				+ " (9603, 'WS3', 'INPRG', 'M70', 'RBU', 'WS-L1', 'WS-P1', 'WSD', 'PM_X', CURRENT_TIMESTAMP),"
				+ " (9604, 'WS4', 'INPRG', 'M70', 'RBU', 'WS-L1', 'WS-P1', 'WSD', 'PM_I', DATEADD(MONTH, -6, CURRENT_TIMESTAMP))",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('WS-L1', 'M70', 'Compressor')",
				"INSERT INTO ZZ_AI_PLUG_STEP_CONFIG (TAGNAME, EQUIPMENTID, SPECMIN) VALUES ('WS-L1', 'WS-L1', 2.5)",
				"INSERT INTO INSPECTIONRESULT (RESULTNUM, REFERENCEOBJECT, REFERENCEOBJECTID, SITEID) VALUES ('WS-R1', 'WORKORDER', 'WS1', 'M70'),"
						+ " ('WS-R2', 'WORKORDER', 'WS2', 'M70')",
				"INSERT INTO INSPFIELDRESULT (RESULTNUM, SITEID, SEQUENCE, LOCATION) VALUES ('WS-R2', 'M70', 1, 'WS-L1')",
				"INSERT INTO INSPFIELDRESULT (INSPFIELDRESULTID, RESULTNUM, SITEID, SEQUENCE, LOCATION, ZZ_TRACE_NO)"
						+ " VALUES (9611, 'WS-R1', 'M70', 3, 'WS-L1', 'WS-T1')",
				"INSERT INTO DOCLINKS (DOCLINKSID, OWNERTABLE, OWNERID, DOCTYPE, MARK) VALUES (9621, 'INSPFIELDRESULT', 9611, 'woBeforeImage', 'M1'),"
						+ " (9622, 'INSPFIELDRESULT', 9611, 'woAfterImage', 'M1'), (9623, 'INSPFIELDRESULT', 9611, 'woAfterImage', 'M2')",
				"INSERT INTO ZZ_INSP_TRACING (TRACE_NO, LOCATION, STATUS) VALUES ('WS-T1', 'WS-L1', '列管中')",
				"INSERT INTO SR (TICKETID, STATUS, LOCATION) VALUES ('SWS1', 'NEW', 'WS-L1'), ('SWS2', 'CLOSED', 'WS-L1')");
		// Set after the rows so every test in the class sees it before any attachment is stored or
		// read.
		System.setProperty("mxe.doclink.doctypes.topLevelPaths", "doclinks");
	}

	@Test
	public void pmWorkOrdersAreCountedAndListedInTheirWindow() throws Exception {
		WoService service = new WoService(MXServer.getMXServer());
		// Worked count: WS1 (PM_I), WS2 (PM_L) and WS3 (PM_X) are in the window, giving a total of
		// 3 with PM_I 1 and PM_L 1. WS4 is also PM_I but too old. PM_P has no rows and is still
		// reported as 0.
		assertEquals(JSON.parse("{\"total\":3,\"PM_I\":1,\"PM_L\":1,\"PM_P\":0}"),
				JSON.parse(service.getItpmWorkOrdersCount("{\"personId\":\"WS-P1\",\"fDept\":\"\"}")));

		// Each card carries its location description and the step configuration whose tag is the
		// location. The mode asserted on the second card comes from no inserted row.
		JSONArray cards = (JSONArray) JSON.parse(service.getItpmWorkOrders("WSD", "WS-P1", "", 1, 0, 0));
		assertEquals(3, cards.size());
		assertEquals("Compressor", ((JSONObject) cards.get(0)).get("locationDesc"));
		assertEquals("正台", ((JSONObject) cards.get(1)).get("zzOperaMode"));
		assertEquals(2.5, ((JSONObject) ((JSONObject) cards.get(0)).get("aiPlugStepConfig")).get("SPECMIN"));

		// With arguments 2, 2 and 1 only WS2 comes back, with its one inspection field, the
		// tracing WS-T1 and one related request of the two at the location.
		JSONArray page = (JSONArray) JSON.parse(service.getItpmWorkOrders("WSD", "WS-P1", "", 2, 2, 1));
		assertEquals(1, page.size());
		assertEquals("WS2", ((JSONObject) page.get(0)).get("woNum"));
		assertEquals(1, ((JSONArray) ((JSONObject) page.get(0)).get("inspTasks")).size());
		assertEquals("WS-T1", ((JSONObject) ((JSONArray) ((JSONObject) page.get(0)).get("inspTracings")).get(0)).get("traceNo"));
		assertEquals(1, ((JSONArray) ((JSONObject) page.get(0)).get("woRelatedSRs")).size());
		// A fourth argument of 3 finds no data and must raise the application error whose first
		// parameter is this key, not return an empty array.
		assertEquals("NoDataStuctMode", assertThrows(MXApplicationException.class,
				() -> service.getItpmWorkOrders("WSD", "WS-P1", "", 3, 0, 0)).getParameters()[0]);

		// Looked up by WORKORDERID. All three attachments of 9611 are listed whatever their mark,
		// and the field result id comes back as a Long.
		JSONObject detail = (JSONObject) JSON.parse(service.getItpmWorkOrder(9601));
		JSONObject task = (JSONObject) ((JSONArray) detail.get("inspTasks")).get(0);
		assertEquals(9611L, task.get("inspFieldResultId"));
		assertEquals(3, ((JSONArray) task.get("doclinks")).size());
		// An id with no row gives an empty JSON object rather than an error.
		assertEquals("{}", service.getItpmWorkOrder(9604 + 1000000));
	}

	@Test
	public void inspectionResultsAttachmentsReadingAndPositionAreSaved() throws Exception {
		// Invoked by method name with a long id, the JSON body and a trailing string.
		String reply = (String) WebServiceRequest.invoke(new WoService(MXServer.getMXServer()), "updateItpmWorkOrder", 9601L,
				"{\"zzOperaMode\":\"備台\",\"plusgActCompleted\":true,\"inspTasks\":[{\"inspFieldResultId\":9611,\"docMark\":\"M1\","
						+ "\"zzResult\":\"OK\",\"zzInputVal\":\"3.2\",\"zzMemo\":\"m\",\"docLinks\":[{\"doclinksid\":9621},"
						+ "{\"filename\":\"ws.jpg\",\"doctype\":\"woAudio\",\"mark\":\"M1\",\"base64File\":\"AQID\"}],"
						+ "\"aiPlugStepRecord\":{\"TAGNAME\":\"WS-L1\",\"EQUIPMENTID\":\"WS-L1\",\"VALUE\":\"3.2\",\"SPECMIN\":1.0}}],"
						+ "\"geolocation\":{\"latitude\":\"22.62734567890\",\"longitude\":\"120.3014\",\"posiDateTime\":\"2024-03-01 10:20\"}}",
				"1");
		assertEquals("{\"success\":true}", reply);
		// The opera mode lands on the inspection result that references WS1, not on the work order
		// row.
		assertEquals(1, count("INSPECTIONRESULT", "RESULTNUM = 'WS-R1' AND ZZ_OPERA_MODE = '備台'"));
		assertEquals(1, count("INSPFIELDRESULT", "INSPFIELDRESULTID = 9611 AND ZZ_RESULT = 'OK' AND ZZ_INPUT_VAL = '3.2' AND ZZ_MEMO = 'm'"));
		// Sequence 3 comes from field result 9611 and SPECMIN 1 from the payload. SPECMAX was not
		// sent and is stored as 0.
		assertEquals(1, count("ZZ_AI_PLUG_STEP_RECORD", "INSPFIELDRESULTID = 9611 AND SEQUENCE = 3 AND SPECMIN = 1 AND SPECMAX = 0"
				+ " AND CREATEDTIME IS NOT NULL"));
		// Only the M1 attachments are reconciled against the payload: 9621 was listed and stays,
		// 9622 was left out and is removed, and 9623 under M2 is untouched. The base64 entry adds
		// one audio link.
		assertEquals(0, count("DOCLINKS", "DOCLINKSID = 9622"));
		assertEquals(2, count("DOCLINKS", "DOCLINKSID IN (9621, 9623)"));
		assertEquals(1, count("DOCLINKS", "OWNERID = 9611 AND DOCTYPE = 'woAudio' AND MARK = 'M1'"));
		// The latitude is cut to nine decimals, so 22.62734567890 becomes 22.627345678. The
		// minute-precision time gains zero seconds.
		assertEquals(1, count("ZZ_GPS_HISTORY", "OWNERTABLE = 'WORKORDER' AND OWNERKEY = 'WS1' AND LATITUDE = '22.627345678'"
				+ " AND ACTION_TIME = '2024-03-01 10:20:00'"));
		assertEquals(1, count("WORKORDER", "WORKORDERID = 9601 AND PLUSGACTCOMPLETED = 1"));
		// A body without plusgActCompleted resets the flag to 0.
		assertEquals("{\"success\":true}", WebServiceRequest.invoke(new WoService(MXServer.getMXServer()), "updateItpmWorkOrder", 9601L,
				"{\"zzOperaMode\":\"備台\"}", "1"));
		assertEquals(1, count("WORKORDER", "WORKORDERID = 9601 AND PLUSGACTCOMPLETED = 0"));
	}

	@Test
	public void sendingStartsTheWorkOrdersWorkflow() throws Exception {
		// Active process for WORKORDER whose start node leads by a positive action to a task
		// assigned to WS-P1.
		sql("INSERT INTO WFPROCESS (PROCESSNAME, OBJECTNAME, ACTIVE) VALUES ('WSFLOW', 'WORKORDER', 1)",
				"INSERT INTO WFNODE (PROCESSNAME, NODEID, NODETYPE, TITLE, ASSIGNCODE) VALUES ('WSFLOW', 1, 'START', 'start', NULL),"
						+ " ('WSFLOW', 2, 'TASK', 'review', 'WS-P1')",
				"INSERT INTO WFACTION (PROCESSNAME, OWNERNODEID, MEMBERNODEID, ISPOSITIVE) VALUES ('WSFLOW', 1, 2, 1)");
		assertEquals("{\"success\":true}", WebServiceRequest.invoke(new WoService(MXServer.getMXServer()), "sendWorkflow", 9603L,
				"{\"wfMemo\":\"ok\"}", "1"));
		// The success reply alone proves nothing, so the active assignment and the instance rows
		// for 9603 are checked too.
		assertEquals(1, count("WFASSIGNMENT", "OWNERTABLE = 'WORKORDER' AND OWNERID = 9603 AND ASSIGNSTATUS = 'ACTIVE'"));
		assertFalse(set("WFINSTANCE", null, "OWNERTABLE = 'WORKORDER' AND OWNERID = 9603").isEmpty());
	}
}
