/*
 * Drives LocationService through WebServiceRequest.invoke against location row 9501, checking the
 * detail JSON that getAssetLocation returns and the rows written by the step-config, position,
 * upload and delete methods. The @BeforeClass rows give that location a class structure, an owner
 * department, a status synonym and one asset with one specification. The drawing lookup reads an
 * in-memory H2 database named by a system property. Both test methods work on the same LOCATIONS
 * row: the first nulls its F_OWNERDEPT at its end, and the second rewrites its coordinates.
 */
package com.app.location;

import static cpc.HostData.count;
import static cpc.HostData.external;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.iface.webservices.WebServiceRequest;
import psdi.server.MXServer;

public class LocationServiceTest {

	/**
	 * Runs once for the class, so both tests see the same seeded rows; HostData.sql commits them
	 * together or rolls all of them back on an SQLException.
	 */
	@BeforeClass
	public static void rows() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATIONSID, LOCATION, SITEID, ORGID, DESCRIPTION, TYPE, F_OWNERDEPT, STATUS, PLUSGPANDIDNUMBER,"
				+ " CLASSSTRUCTUREID) VALUES (9501, 'LS-101', 'M70', 'RBU', 'Pump', 'OPERATING', 'LSD1', 'OPERATING', 'PID-9', 'LSCS1')",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, HIERARCHYPATH) VALUES ('LSCS1', 'PLANT \\ PUMP')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION) VALUES ('LSD1', 'Maintenance')",
				"INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION) VALUES ('LOCASSETSTATUS', 'OPERATING', 'OPERATING', 'Running')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, ORGID, LOCATION) VALUES ('LS-A1', 'M70', 'RBU', 'LS-101')",
				"INSERT INTO ASSETSPEC (ASSETNUM, SITEID, ORGID, ASSETATTRID, ALNVALUE, MEASUREUNITID) VALUES ('LS-A1', 'M70', 'RBU', 'PRESS', '10', 'BAR')",
				"INSERT INTO ASSETATTRIBUTE (ASSETATTRID, ORGID, DESCRIPTION) VALUES ('PRESS', 'RBU', 'Pressure')");
		System.setProperty("mxe.doclink.doctypes.topLevelPaths", "doclinks");
	}

	/**
	 * Builds a new LocationService on the running server for each call and invokes the named
	 * method with location id 9501 and the JSON text as data, casting the reply to a String.
	 */
	private static String call(String method, String data) throws Exception {
		return (String) WebServiceRequest.invoke(new LocationService(MXServer.getMXServer()), method, 9501L, data, "1");
	}

	@Test
	public void locationDetailsCarryDrawingsAssetsAndStepConfig() throws Exception {
		// external points the setting at an H2 URL in MSSQLServer mode and creates qry_web there.
		// The returned connection is closed at once, but DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive for the service to read.
		external("mxe.db.link.圖件SQL", "drawings", "CREATE TABLE qry_web (工場 VARCHAR(10), 設備編號 VARCHAR(30), 圖名 VARCHAR(100),"
				+ " 專案 VARCHAR(30), 檔名 VARCHAR(100), 舊圖號 VARCHAR(30), 網頁 VARCHAR(200))",
				"INSERT INTO qry_web VALUES ('LSD9', 'LS-101', 'Pump layout', NULL, 'a.pdf', 'OLD-1', 'http://drawings/1'),"
						+ " ('XXX', 'LS-101', 'Other plant', NULL, 'b.pdf', 'OLD-2', 'http://drawings/2'),"
						+ " ('LSD1', 'P-999', 'By P&ID', NULL, 'PID-9.pdf', 'OLD-3', 'http://drawings/3')").close();
		assertEquals("{\"success\":true}", call("updateAiPlugStepConfig", "{\"location\":\"LS-101\",\"TAGNAME\":\"ls-101\","
				+ "\"EQUIPMENTID\":\"LS-101\",\"SPECMIN\":1.5,\"ROTATE\":90,\"SKIPQRCODECHECK\":true,\"ISDONE\":true,\"IMAGEDATA\":\"AQID\"}"));
		assertTrue(call("updateAiPlugStepConfig", "{\"location\":\"LS-101\",\"SPECMIN\":1}").contains("\"success\":true"));
		assertEquals(1, count("ZZ_AI_PLUG_STEP_CONFIG", "EQUIPMENTID = 'LS-101' AND TAGNAME = 'LS-101' AND SPECMIN = 1.5 AND RANGEMIN = 0"
				+ " AND SKIPQRCODECHECK = 1 AND ISDONE = 1 AND IMAGEDATA = X'010203' AND CREATEDTIME IS NOT NULL"));

		// The link's OWNERTABLE is 'LOCATIONS' and its OWNERID is the LOCATIONSID 9501, which is
		// how getAssetLocation finds it and returns it under doclinks with its docinfo.
		sql("INSERT INTO DOCINFO (DOCUMENT, URLNAME) VALUES ('LS-DOC', 'doclinks/ls.pdf')",
				"INSERT INTO DOCLINKS (OWNERTABLE, OWNERID, DOCTYPE, DOCINFOID) SELECT 'LOCATIONS', 9501, 'Attachments', DOCINFOID FROM DOCINFO"
						+ " WHERE DOCUMENT = 'LS-DOC'");
		JSONObject json = (JSONObject) JSON.parse(call("getAssetLocation", "{}"));
		assertEquals(true, json.get("success"));
		assertEquals("PLANT \\ PUMP", json.get("classHierarchypath"));
		JSONObject doc = (JSONObject) ((JSONArray) json.get("doclinks")).get(0);
		assertEquals("doclinks/ls.pdf", ((JSONObject) ((JSONArray) doc.get("docinfo")).get(0)).get("urlname"));
		assertEquals("Operating", json.get("type_description"));
		assertEquals("Maintenance", json.get("f_ownerdeptDesc"));
		JSONArray drawings = (JSONArray) json.get("drawings");
		// Two of the three qry_web rows come back, and the first is the 'Pump layout' row for
		// equipment LS-101.
		assertEquals(2, drawings.size());
		assertEquals("http://drawings/1", ((JSONObject) drawings.get(0)).get("drawingUrl"));
		JSONObject spec = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) json.get("assets")).get(0)).get("assetSpecifications")).get(0);
		assertEquals("Pressure", spec.get("assetAttrDesc"));
		// The stored bytes are base64-encoded again as "AQID". ROTATE is compared with 90L because
		// the JSON parser reads whole numbers as Long.
		assertEquals("AQID", ((JSONObject) json.get("aiPlugStepConfig")).get("IMAGEDATA"));
		assertEquals(90L, ((JSONObject) json.get("aiPlugStepConfig")).get("ROTATE"));
		// Naming the same TAGNAME and EQUIPMENTID again updates the existing row, so one row
		// carries SPECMAX 9.
		assertEquals("{\"success\":true}", call("updateAiPlugStepConfig", "{\"location\":\"LS-101\",\"TAGNAME\":\"LS-101\",\"EQUIPMENTID\":\"LS-101\",\"SPECMAX\":9}"));
		assertEquals(1, count("ZZ_AI_PLUG_STEP_CONFIG", "EQUIPMENTID = 'LS-101' AND SPECMAX = 9"));
		sql("UPDATE LOCATIONS SET F_OWNERDEPT = NULL WHERE LOCATIONSID = 9501");
		// With no owner department the description is returned as an empty string rather than left
		// out.
		assertEquals("", ((JSONObject) JSON.parse(call("getAssetLocation", "{}"))).get("f_ownerdeptDesc"));
	}

	@Test
	public void positionIsCutAndAttachmentsComeAndGo() throws Exception {
		// The latitude is cut to nine decimals, not rounded: 22.627345678|9012 keeps 22.627345678,
		// while rounding would give ...679. The five-decimal longitude is stored unchanged.
		assertEquals("{\"success\":true}", call("updateLocationPosition", "{\"latitude\":\"22.6273456789012\",\"longitude\":\"120.30143\"}"));
		assertEquals(1, count("LOCATIONS", "LOCATIONSID = 9501 AND PLUSGLATITUDE = '22.627345678' AND PLUSGLONGITUDE = '120.30143'"));
		// A latitude without a longitude is refused with success false.
		assertTrue(call("updateLocationPosition", "{\"latitude\":\"22.6\"}").contains("\"success\":false"));

		JSONObject reply = (JSONObject) JSON.parse(call("uploadFile", "{\"filename\":\"../../ls.txt\",\"doctype\":\"Attachments\","
				+ "\"base64File\":\"aGk=\"}"));
		// The leading "../../" is dropped from the file name. The stored urlname is doclinks,
		// LOCATIONS, then a number joined to "_ls.txt"; each '.' in the pattern stands for any
		// separator character.
		assertTrue(((JSONObject) ((JSONObject) reply.get("data")).get("docinfo")).get("urlname").toString().matches("doclinks.LOCATIONS.\\d+_ls\\.txt"));
		// The doclink id is read back as a Long and used to find and then delete the DOCLINKS row.
		long id = (Long) ((JSONObject) reply.get("data")).get("doclinksid");
		assertEquals(1, count("DOCLINKS", "DOCLINKSID = " + id + " AND OWNERTABLE = 'LOCATIONS' AND OWNERID = 9501"));
		assertEquals("{\"success\":true}", call("deleteDocLink", "{\"docLinkId\":" + id + "}"));
		assertEquals(0, count("DOCLINKS", "DOCLINKSID = " + id));
	}
}
