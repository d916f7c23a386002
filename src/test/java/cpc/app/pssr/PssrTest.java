/*
 * Drives the PSSR service and business objects against rows shared by the class. It covers listing
 * the PSSRs a person may see with per-row rights, inserting, updating and deleting review records
 * with photos, version-checked checklist updates, report renumbering, checklist deletion and
 * person lookups. PS1 is the shared record, changed by the review-record and checklist tests.
 * Other tests add their own PSSR numbers.
 */
package cpc.app.pssr;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class PssrTest {

	@BeforeClass
	public static void rows() throws Exception {
		// Five people in two departments with titles P01 to P04. PS1 is supervised by PS-P1 in
		// PSD1 and uses template T1. Checklist 9311 stores an update time with seconds and 9312
		// stores none, and the version check compares against these. PS-P3, from another
		// department, reaches PS1 only through its task assignment with code A.
		sql("INSERT INTO PERSON (PERSONID, DISPLAYNAME, STATUS, TITLE, F_DEPT, DEPARTMENT) VALUES"
				+ " ('PS-P1', 'Supervisor', 'ACTIVE', 'P04', 'PSD1', 'Dept1'), ('PS-P2', 'Engineer', 'ACTIVE', 'P02', 'PSD1', 'Dept1'),"
				+ " ('PS-P3', 'Other', 'ACTIVE', 'P02', 'PSD2', 'Dept2'), ('PS-P4', 'Clerk', 'ACTIVE', 'P01', 'PSD2', 'Dept2'),"
				+ " ('PS-P5', 'Temp-1', 'ACTIVE', 'P03', 'PSD2', 'Dept2')",
				"INSERT INTO ZZ_PSSR (PSSR_NO, STATUS, DEPT, PSSR_SUPERVISOR, TEMPLATE_ID_1, PRE_START_DATE)"
						+ " VALUES ('PS1', 'ACTING', 'PSD1', 'PS-P1', 'T1', '2024-01-15 00:00:00')",
				"INSERT INTO ZZ_PSSR_CHECKLIST (ZZ_PSSR_CHECKLISTID, PSSR_NO, TEMPLATE_ID, CODE, UPDATEDATE)"
						+ " VALUES (9311, 'PS1', 'T1', 'A01', '2024-03-01 10:20:33'), (9312, 'PS1', 'T1', 'B01', NULL)",
				"INSERT INTO ZZ_PSSR_TASK_ASSIGN (PSSR_NO, PERSONID, CODE) VALUES ('PS1', 'PS-P3', 'A')",
				"INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION) VALUES ('ZZ_PSSR_IMPR_TYPE', '1', 'Before start')");
	}

	@Test
	public void listGivesThePersonsPssrsWithTheirRights() throws Exception {
		// PS-P3 sees PS1 through the assignment. The supervisor comes back as a display name, and
		// A01 is both a target and read-only for this person.
		JSONArray list = (JSONArray) JSON.parse(new PssrService(MXServer.getMXServer()).getPssrDataWithAuth("PS-P3"));
		assertEquals(1, list.size());
		JSONObject pssr = (JSONObject) list.get(0);
		assertEquals("PS1", pssr.get("PSSR_NO"));
		assertEquals("Supervisor", pssr.get("PSSR_SUPERVISOR"));
		JSONObject a01 = (JSONObject) ((JSONArray) pssr.get("PSSR_CHECKLIST_1")).get(0);
		assertEquals("A01", a01.get("CODE"));
		assertEquals(true, a01.get("IS_TARGET"));
		assertEquals(true, a01.get("IS_READONLY"));
		// The improvement types from the domain travel with each PSSR.
		assertEquals(1, ((JSONArray) pssr.get("ZZ_PSSR_IMPR_TYPE")).size());
		// An unknown person gets an empty array, not an error.
		assertEquals("[]", new PssrService(MXServer.getMXServer()).getPssrDataWithAuth("PS-NOBODY"));

		// PS5 is created by PS-P4 and uses only the second template slot. Its review record has a
		// photo linked through DOCINFO.
		sql("INSERT INTO ZZ_PSSR (PSSR_NO, STATUS, DEPT, CREATEBY, TEMPLATE_ID_2, TEMPLATE_DESCRIPTION_2)"
				+ " VALUES ('PS5', 'REVIEWING', 'PSD2', 'PS-P4', 'T5', 'Second list')",
				"INSERT INTO ZZ_PSSR_CHECKLIST (PSSR_NO, TEMPLATE_ID, CODE) VALUES ('PS5', 'T5', 'B05')",
				"INSERT INTO ZZ_PSSR_REVIEW_RECORD (PSSR_NO, IMPROVE_TYPE, DESCRIPTION, CREATEBY) VALUES ('PS5', '1', 'leak', 'PS-P4')",
				"INSERT INTO DOCINFO (DOCUMENT, URLNAME) VALUES ('PS5.jpg', 'doclinks/ps5.jpg')",
				"INSERT INTO DOCLINKS (OWNERTABLE, OWNERID, DOCTYPE, DOCINFOID) SELECT 'ZZ_PSSR_REVIEW_RECORD', ZZ_PSSR_REVIEW_RECORDID,"
						+ " '2製程安全審查', (SELECT DOCINFOID FROM DOCINFO WHERE DOCUMENT = 'PS5.jpg') FROM ZZ_PSSR_REVIEW_RECORD WHERE PSSR_NO = 'PS5'");
		list = (JSONArray) JSON.parse(new PssrService(MXServer.getMXServer()).getPssrDataWithAuth("PS-P4"));
		pssr = (JSONObject) list.get(0);
		assertEquals("Second list", pssr.get("TEMPLATE_DESC_2"));
		assertEquals("B05", ((JSONObject) ((JSONArray) pssr.get("PSSR_CHECKLIST_2")).get(0)).get("CODE"));
		JSONObject record = (JSONObject) ((JSONArray) pssr.get("PSSR_REVIEW_RECORD")).get(0);
		assertEquals(true, record.get("IS_READONLY"));
		// The photo filename is the last segment of the document's URL name.
		assertEquals("ps5.jpg", ((JSONObject) ((JSONArray) record.get("LOCAL_PHOTO_PATHS")).get(0)).get("filename"));
	}

	@Test
	public void reviewRecordsAreInsertedNumberedAndUpdated() throws Exception {
		// Set before the save writes the base64 photo.
		System.setProperty("mxe.doclink.doctypes.topLevelPaths", "doclinks");
		PssrService service = new PssrService(MXServer.getMXServer());
		// Negative ids mark new rows. -1 is inserted, while -2 is both new and locally deleted and
		// is dropped, so insertCount is 1.
		String reply = service.updatePssrReviewRecord("{\"PSSR_NO\":\"PS1\",\"PSSR_REVIEW_RECORD_DELTA\":["
				+ "{\"ZZ_PSSR_REVIEW_RECORDID\":-1,\"ITEM_COUNT\":0,\"PSSR_NO\":\"PS1\",\"IMPROVE_TYPE\":\"2\",\"DESCRIPTION\":\"x\","
				+ "\"NEED_DOC\":true,\"NEED_SITE_CHECK\":false,\"LOCAL_IS_DELETED\":false,\"CREATEBY\":\"PS-P2\","
				+ "\"LOCAL_PHOTO_PATHS\":[{\"filename\":\"p.jpg\",\"doctype\":\"2製程安全審查\",\"base64File\":\"AQID\"}]},"
				+ "{\"ZZ_PSSR_REVIEW_RECORDID\":-2,\"ITEM_COUNT\":0,\"NEED_DOC\":false,\"NEED_SITE_CHECK\":false,\"LOCAL_IS_DELETED\":true}]}",
				"PS-P2", MXServer.getMXServer().getSystemUserInfo());
		JSONObject json = (JSONObject) JSON.parse(reply);
		assertEquals(reply, true, json.get("success"));
		assertEquals(1L, json.get("insertCount"));
		assertEquals(1L, ((JSONObject) json.get("data")).get("photoSyncCount"));
		// ITEM_COUNT 0 is renumbered to 1, and the target date is set three months after PS1's
		// pre-start date.
		assertEquals(1, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS1' AND ITEM_COUNT = 1 AND TARGCOMPDATE = '2024-04-15 00:00:00'"));
		assertEquals(1, count("DOCLINKS D JOIN DOCINFO I ON I.DOCINFOID = D.DOCINFOID",
				"D.OWNERTABLE = 'ZZ_PSSR_REVIEW_RECORD' AND D.DOCTYPE = '2製程安全審查' AND I.DOCUMENT = 'p.jpg'"));

		MboRemote record = set("ZZ_PSSR_REVIEW_RECORD", null, "PSSR_NO = 'PS1'").getMbo(0);
		// The real id makes this an update. The empty photo list removes the stored link, and
		// UPDATEBY follows the calling user MAXADMIN, not the PS-P2 argument.
		reply = service.updatePssrReviewRecord("{\"PSSR_NO\":\"PS1\",\"PSSR_REVIEW_RECORD_DELTA\":[{\"ZZ_PSSR_REVIEW_RECORDID\":"
				+ record.getLong("ZZ_PSSR_REVIEW_RECORDID") + ",\"ITEM_COUNT\":1,\"IMPROVE_TYPE\":\"1\",\"DESCRIPTION\":\"y\","
				+ "\"NEED_DOC\":false,\"NEED_SITE_CHECK\":true,\"LOCAL_IS_DELETED\":false,\"LOCAL_PHOTO_PATHS\":[]}]}",
				"PS-P2", MXServer.getMXServer().getSystemUserInfo());
		assertTrue(reply, reply.contains("\"updateCount\":1"));
		assertEquals(1, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS1' AND DESCRIPTION = 'y' AND UPDATEBY = 'MAXADMIN'"
				+ " AND UPDATEDATE IS NOT NULL"));
		assertEquals(0, count("DOCLINKS", "OWNERTABLE = 'ZZ_PSSR_REVIEW_RECORD' AND OWNERID = " + record.getLong("ZZ_PSSR_REVIEW_RECORDID")));
		// LOCAL_IS_DELETED on an existing id deletes the row.
		reply = service.updatePssrReviewRecord("{\"PSSR_NO\":\"PS1\",\"PSSR_REVIEW_RECORD_DELTA\":[{\"ZZ_PSSR_REVIEW_RECORDID\":"
				+ record.getLong("ZZ_PSSR_REVIEW_RECORDID") + ",\"ITEM_COUNT\":1,\"NEED_DOC\":false,\"NEED_SITE_CHECK\":false,"
				+ "\"LOCAL_IS_DELETED\":true}]}", "PS-P2", MXServer.getMXServer().getSystemUserInfo());
		assertTrue(reply, reply.contains("\"deleteCount\":1"));
		assertEquals(0, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS1'"));
		// An unknown PSSR number is reported in the reply rather than thrown.
		assertTrue(service.updatePssrReviewRecord("{\"PSSR_NO\":\"PS9\"}", "PS-P2", MXServer.getMXServer().getSystemUserInfo())
				.contains("PSSR not found: PS9"));
	}

	@Test
	public void checklistUpdateChecksTheVersion() throws Exception {
		PssrService service = new PssrService(MXServer.getMXServer());
		// A stored 10:20:33 against an app time of 10:21 differs at minute precision, so the
		// update is refused and the code is named in the message.
		String stale = service.updatePssrChecklist("{\"PSSR_NO\":\"PS1\",\"PSSR_CHECKLIST_1\":[{\"ZZ_PSSR_CHECKLISTID\":9311,"
				+ "\"CODE\":\"A01\",\"UPDATEDATE\":\"2024-03-01 10:21\",\"CHECK_RESULT\":\"OK\"}]}", "PS-P2", MXServer.getMXServer().getSystemUserInfo());
		assertTrue(stale, stale.contains("CMMS資料版本不一致，無法更新至CMMS (A01)"));
		// A null app date against a stored date gets its own mismatch message.
		String noDate = service.updatePssrChecklist("{\"PSSR_NO\":\"PS1\",\"PSSR_CHECKLIST_1\":[{\"ZZ_PSSR_CHECKLISTID\":9311,"
				+ "\"UPDATEDATE\":null}]}", "PS-P2", MXServer.getMXServer().getSystemUserInfo());
		assertTrue(noDate, noDate.contains("CMMS資料版本不一致 (app UpdateDate null) (A01)"));

		// 10:20 matches 10:20:33 because seconds are not compared. The number and date strings are
		// parsed into their columns, and the parent PSSR is stamped with PS-P2.
		String reply = service.updatePssrChecklist("{\"PSSR_NO\":\"PS1\",\"PSSR_CHECKLIST_1\":[{\"ZZ_PSSR_CHECKLISTID\":9311,"
				+ "\"CODE\":\"A01\",\"UPDATEDATE\":\"2024-03-01 10:20\",\"CHECK_RESULT\":\"OK\",\"PRE_COMP_NUM\":\"80\","
				+ "\"PRE_IMPROVE_DATE\":\"2024-05-02 08:00\"}]}", "PS-P2", MXServer.getMXServer().getSystemUserInfo());
		assertTrue(reply, reply.contains("\"updateCount\":1"));
		assertEquals(1, count("ZZ_PSSR_CHECKLIST", "ZZ_PSSR_CHECKLISTID = 9311 AND CHECK_RESULT = 'OK' AND PRE_COMP_NUM = 80"
				+ " AND UPDATEBY = 'PS-P2' AND PRE_IMPROVE_DATE = '2024-05-02 08:00:00'"));
		assertEquals(1, count("ZZ_PSSR", "PSSR_NO = 'PS1' AND UPDATEBY = 'PS-P2' AND UPDATEDATE IS NOT NULL"));
		// The accepted update changed the stored date, so the same app date now conflicts, PS-P3's
		// NG is refused and OK stays.
		assertTrue(service.updatePssrChecklist("{\"PSSR_NO\":\"PS1\",\"PSSR_CHECKLIST_1\":[{\"ZZ_PSSR_CHECKLISTID\":9311,"
				+ "\"UPDATEDATE\":\"2024-03-01 10:20\",\"CHECK_RESULT\":\"NG\"}]}", "PS-P3", MXServer.getMXServer().getSystemUserInfo()).contains("CMMS資料版本不一致，無法更新至CMMS")
				&& count("ZZ_PSSR_CHECKLIST", "ZZ_PSSR_CHECKLISTID = 9311 AND CHECK_RESULT = 'OK'") == 1);
		// The new user maps to person PS-P2. With an empty person argument the stamp falls back to
		// the user id PS-U1, and a null date matches 9312's null.
		sql("INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE, STATUS) VALUES ('PS-U1', 'PS-U1', 'PS-P2', 'M70', 'ACTIVE')");
		assertTrue(service.updatePssrChecklist("{\"PSSR_NO\":\"PS1\",\"PSSR_CHECKLIST_1\":[{\"ZZ_PSSR_CHECKLISTID\":9312,\"UPDATEDATE\":null,"
				+ "\"REMARKS\":\"r\"}]}", "", MXServer.getMXServer().getUserInfo("PS-U1")).contains("\"updateCount\":1"));
		assertEquals(1, count("ZZ_PSSR", "PSSR_NO = 'PS1' AND UPDATEBY = 'PS-U1'"));
	}

	@Test
	public void pssrSaveRenumbersTheReportAndTheActionFillsIt() throws Exception {
		// PS2 has two review records and two old report rows numbered 5 and 7.
		sql("INSERT INTO ZZ_PSSR (PSSR_NO, STATUS, TEMPLATE_ID_1) VALUES ('PS2', 'ACTING', 'T2')",
				"INSERT INTO ZZ_PSSR_REVIEW_RECORD (PSSR_NO, IMPROVE_TYPE, DESCRIPTION) VALUES ('PS2', '1', 'fix valve'), ('PS2', '2', 'y')",
				"INSERT INTO ZZ_PSSR_REVIEW_REPORT (PSSR_NO, ITEM_COUNT) VALUES ('PS2', 5), ('PS2', 7)",
				"INSERT INTO ZZ_PSSR_CHECKLIST (PSSR_NO, TEMPLATE_ID, CODE, CHECK_RESULT) VALUES ('PS2', 'T2', 'A01', 'OK')",
				"INSERT INTO ZZ_PSSR_TASK_ASSIGN (PSSR_NO, PERSONID, CODE) VALUES ('PS2', 'PS-P2', 'A')");
		MboSetRemote pssrs = set("ZZ_PSSR", null, "PSSR_NO = 'PS2'");
		MboRemote pssr = pssrs.getMbo(0);
		// The action fills the report from the review records before the status change is saved.
		new FwAct_SetDefaultReviewReport().applyCustomAction(pssr, null);
		pssr.setValue("STATUS", "REVIEWING");
		pssrs.save();
		// After the save, one report row numbered 3 carries the type 1 'fix valve' record and one
		// row is numbered 2. The status change stamps STATUSDATE and UPDATEBY.
		assertEquals(1, count("ZZ_PSSR_REVIEW_REPORT", "PSSR_NO = 'PS2' AND ITEM_COUNT = 3 AND IMPROVE_TYPE = '1' AND DESCRIPTION = 'fix valve'"));
		assertEquals(1, count("ZZ_PSSR_REVIEW_REPORT", "PSSR_NO = 'PS2' AND ITEM_COUNT = 2"));
		assertEquals(1, count("ZZ_PSSR", "PSSR_NO = 'PS2' AND UPDATEBY = 'MAXADMIN' AND STATUSDATE IS NOT NULL"));

		// Refused while a checklist row has a result. Once the result is cleared the call
		// succeeds, and the save removes checklists and task assignments and nulls TEMPLATE_ID_1.
		assertFalse(((ZzPssr) pssr).deleteCheckLists());
		pssr.getMboSet("ZZ_PSSR_CHECKLIST_1").getMbo(0).setValueNull("CHECK_RESULT");
		assertTrue(((ZzPssr) pssr).deleteCheckLists());
		pssrs.save();
		assertEquals(0, count("ZZ_PSSR_CHECKLIST", "PSSR_NO = 'PS2'") + count("ZZ_PSSR_TASK_ASSIGN", "PSSR_NO = 'PS2'"));
		assertEquals(1, count("ZZ_PSSR", "PSSR_NO = 'PS2' AND TEMPLATE_ID_1 IS NULL"));
		// A new template gets its update stamp on save.
		MboSetRemote templates = set("ZZ_PSSR_TEMPLATE", null, "1=0");
		templates.add().setValue("TEMPLATE_ID", "PS-T1");
		templates.save();
		assertEquals(1, count("ZZ_PSSR_TEMPLATE", "TEMPLATE_ID = 'PS-T1' AND UPDATEBY = 'MAXADMIN' AND UPDATEDATE IS NOT NULL"));
	}

	@Test
	public void reviewRecordsAreSortedByTypeThenCreation() throws Exception {
		// PS3 holds type 1 records mar and jan and a type 2 record feb, created in that order of
		// labels.
		sql("INSERT INTO ZZ_PSSR (PSSR_NO) VALUES ('PS3')",
				"INSERT INTO ZZ_PSSR_REVIEW_RECORD (PSSR_NO, IMPROVE_TYPE, DESCRIPTION, CREATEDATE) VALUES"
						+ " ('PS3', '1', 'mar', '2024-03-01 00:00:00'), ('PS3', '2', 'feb', '2024-02-01 00:00:00'),"
						+ " ('PS3', '1', 'jan', '2024-01-01 00:00:00')", "UPDATE ZZ_PSSR_REVIEW_RECORD SET UPDATEBY = 'PS-P4' WHERE PSSR_NO = 'PS3'");
		MboSetRemote records = set("ZZ_PSSR_REVIEW_RECORD", null, "PSSR_NO = 'PS3'");
		// Changing one record and saving renumbers all of them by type then creation: jan 1, mar
		// 2, feb 3. All three are restamped with MAXADMIN.
		records.getMbo(0).setValue("REMARKS", "r");
		records.save();
		assertEquals(1, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS3' AND DESCRIPTION = 'jan' AND ITEM_COUNT = 1"));
		assertEquals(1, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS3' AND DESCRIPTION = 'mar' AND ITEM_COUNT = 2"));
		assertEquals(1, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS3' AND DESCRIPTION = 'feb' AND ITEM_COUNT = 3"));
		assertEquals(3, count("ZZ_PSSR_REVIEW_RECORD", "PSSR_NO = 'PS3' AND UPDATEBY = 'MAXADMIN'"));
	}

	@Test
	public void personFieldsCopyTheDepartmentAndCheckThePerson() throws Exception {
		MboRemote assign = set("ZZ_PSSR_TASK_ASSIGN", null, "1=0").add();
		MboSetRemote assignable = assign.getList("PERSONID");
		assignable.setWhere("PERSONID LIKE 'PS-%'");
		// The assignee list offers 3 of the 5 PS- people, while the review team list below offers
		// 4.
		assertEquals(3, assignable.count());
		// Setting the person copies F_DEPT and DEPARTMENT, and clearing it empties them. An
		// unknown id is rejected and leaves the field null.
		assign.setValue("PERSONID", "PS-P2");
		assertEquals("PSD1", assign.getString("F_DEPT"));
		assertEquals("Dept1", assign.getString("DEPARTMENT"));
		assign.setValueNull("PERSONID");
		assertEquals("", assign.getString("DEPARTMENT"));
		try {
			assign.setValue("PERSONID", "PS-NOPE");
			fail("an unknown person was assigned");
		} catch (MXApplicationException e) {
			assertTrue(assign.isNull("PERSONID"));
		}

		MboRemote member = set("ZZ_PSSR_REVIEW_TEAM", null, "1=0").add();
		MboSetRemote members = member.getList("PERSONID");
		members.setWhere("PERSONID LIKE 'PS-%'");
		assertEquals(4, members.count());
		// A team member's DESCRIPTION takes the display name. rbu is accepted, and an unknown id
		// raises person#InvalidPerson while rbu is kept.
		member.setValue("PERSONID", "PS-P1");
		assertEquals("Supervisor", member.getString("DESCRIPTION"));
		member.setValue("PERSONID", "rbu");
		try {
			member.setValue("PERSONID", "PS-NOPE");
			fail("an unknown person was taken");
		} catch (MXApplicationException e) {
			assertEquals("person#InvalidPerson", e.getErrorGroup() + "#" + e.getErrorKey());
			assertEquals("rbu", member.getString("PERSONID"));
		}
	}
}
