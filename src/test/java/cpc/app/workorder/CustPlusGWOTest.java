/*
 * Exercises the work-order object CustPlusGWO against a seeded database. Each test inserts or
 * updates rows with sql and opens a WORKORDER set under PLUSGWO through set. It then drives one
 * business method and checks the stored rows with count. Covered paths include numbering and the
 * save check, and copying values from a service request or a PM. They also include closing,
 * applying routes, opening related tickets, and copying materials, services, contract lines and
 * work requests. Failure-list navigation, PDF export, pulling boundary items, and writing to two
 * external databases opened with external are covered too. Most tests save the set before
 * checking; those that don't show that the method stores its own rows.
 */
package cpc.app.workorder;

import static cpc.HostData.count;
import static cpc.HostData.external;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPlusGWOTest {

	@Test
	public void addNumbersTheWorkOrderAndSaveNeedsALocationOrAsset() throws Exception {
		// The seed is 7000, so add() draws 7001, which is formatted as W00007001.
		sql("UPDATE AUTOKEY SET SEED = 7000 WHERE AUTOKEYNAME = 'WORKORDERNUM' AND SITEID = 'M70'");
		// The "1=0" filter loads no rows, so the added record is the only one in the set.
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "1=0");
		MboRemote wo = wos.add();
		assertEquals("W00007001", wo.getString("WONUM"));
		// Neither LOCATION nor ASSETNUM is set, so the save must fail with key NoAssetLoc. After
		// LOCATION is filled, the same set saves.
		try {
			wos.save();
			fail("a work order without location or asset was saved");
		} catch (MXApplicationException e) {
			assertEquals("NoAssetLoc", e.getErrorKey());
		}
		wo.setValue("LOCATION", "L7-A1");
		wos.save();
		assertEquals(1, count("WORKORDER", "WONUM = 'W00007001' AND LOCATION = 'L7-A1'"));
	}

	@Test
	public void workOrderFromARequestCopiesItAndKeepsItsTracingInStep() throws Exception {
		// The request S7W1 supplies the values to copy. P7W1 and P7W2 share its plant and
		// department, and each has a different flag column set. The tracing row refers to the
		// request by its TICKETUID 97101, not by its TICKETID.
		sql("INSERT INTO SR (TICKETUID, TICKETID, F_PLANT, F_DEPT, F_COSTCENTER, F_PLUSGRFWNUM, TARGETFINISH, REPORTDATE)"
				+ " VALUES (97101, 'S7W1', '7P70', '7D70', 'C770', 'RFW7', '2024-05-01 00:00:00', '2024-04-01 08:00:00')",
				"INSERT INTO F_WORK_REQUEST (WORK_REQUESTID, OWNER_ID, OWNER_TABLE) VALUES ('A01-7', 'S7W1', 'SR')",
				"INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, F_B03, F_B05) VALUES ('P7W1', '7P70', '7D70', 2, 0), ('P7W2', '7P70', '7D70', 0, 2)",
				"INSERT INTO ZZ_INSP_TRACING (TRACE_NO, REF_CLASS, REF_OBJ_ID) VALUES ('T7W1', 'SR', 97101)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "1=0");
		MboRemote wo = wos.add();
		// The source is named by class and ticket id. The location is set so that the save passes
		// the NoAssetLoc check.
		wo.setValue("ORIGRECORDCLASS", "SR");
		wo.setValue("ORIGRECORDID", "S7W1");
		wo.setValue("LOCATION", "L7-W1");
		wo.setValue("DESCRIPTION", "泵浦異音");
		wos.save();
		String wonum = wo.getString("WONUM");
		// After the save, plant and department come from the request. PLUSGRFWNUM comes from
		// F_PLUSGRFWNUM, TARGCOMPDATE from TARGETFINISH and F_MAINTHANDOVER from REPORTDATE. LEAD
		// is P7W1 and F_APPROVER2 is P7W2, following their flags.
		assertEquals(1, count("WORKORDER", "WONUM = '" + wonum + "' AND F_PLANT = '7P70' AND F_DEPT = '7D70'"
				+ " AND PLUSGRFWNUM = 'RFW7' AND TARGCOMPDATE = '2024-05-01 00:00:00' AND F_MAINTHANDOVER = '2024-04-01 08:00:00'"
				+ " AND LEAD = 'P7W1' AND F_APPROVER2 = 'P7W2' AND WOL1 IS NULL AND REPORTEDBYID = 'MAXADMIN'"));
		// The request's work request A01-7 is re-owned by the new work order. The tracing row
		// linked through TICKETUID takes the work-order description.
		assertEquals(1, count("F_WORK_REQUEST", "OWNER_TABLE = 'WORKORDER' AND OWNER_ID = '" + wonum + "' AND WORK_REQUESTID = 'A01-7'"));
		assertEquals(1, count("ZZ_INSP_TRACING", "TRACE_NO = 'T7W1' AND DESCRIPTION = '泵浦異音'"));
	}

	@Test
	public void workOrderFromAPmTakesItsInspectionCrewAndCostNumber() throws Exception {
		// All twelve FOREMAN columns of region RG7 name the same crew, so whichever column is
		// read, the crew row gives leader P7F and engineers P7E1 and P7E2.
		String foremen = "'甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班', '甲班'";
		// The PM P7PM ties together location L7-PM (cost center 7731), route R7PM with three
		// stops, region RG7 and work type PM_I. Region line serial 4 belongs to the location. W7PL
		// is an earlier closed work order of the same PM, and its result answered Q72 with a
		// result and a memo.
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, F_COSTCENTER) VALUES ('L7-PM', 'M70', '7731')",
				"INSERT INTO SR (TICKETID, F_COSTNUM) VALUES ('S7C1', '477311431234')",
				"INSERT INTO PM (PMNUM, SITEID, DESCRIPTION, LOCATION, ROUTE, ZZ_REGID, F_WORKTYPE) VALUES ('P7PM', 'M70', '月檢', 'L7-PM',"
						+ " 'R7PM', 'RG7', 'PM_I')",
				"INSERT INTO ROUTES (ROUTE) VALUES ('R7PM')",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION) VALUES ('R7PM', 1, 'L7-S1'), ('R7PM', 2, 'L7-S2'), ('R7PM', 3, 'L7-S3')",
				"INSERT INTO INSPECTIONFORM (INSPFORMNUM, REVISION) VALUES ('F7', 0)",
				"INSERT INTO INSPQUESTION (INSPFORMNUM, REVISION, INSPQUESTIONNUM, DESCRIPTION) VALUES ('F7', 0, 'Q71', '溫度'), ('F7', 0, 'Q72', '振動')",
				"INSERT INTO ZZ_REGION (REGID, REGIONMID, FOREMAN01, FOREMAN02, FOREMAN03, FOREMAN04, FOREMAN05, FOREMAN06, FOREMAN07,"
						+ " FOREMAN08, FOREMAN09, FOREMAN10, FOREMAN11, FOREMAN12) VALUES ('RG7', 'RM7', " + foremen + ")",
				"INSERT INTO ZZ_REGION_FORE (REGIONMID, NAME, LEADER, ENGINEER, ENGINEER2) VALUES ('RM7', '甲班', 'P7F', 'P7E1', 'P7E2')",
				"INSERT INTO ZZ_REGIONLINE (REGID, LOCATION, SERIAL) VALUES ('RG7', 'L7-PM', 4)",
				"INSERT INTO PERSON (PERSONID, F_PLANT, F_DEPT, SUPERVISOR) VALUES ('P7F', '7P71', '7D71', 'P7B'), ('P7B', NULL, NULL, NULL),"
						+ " ('P7E1', '7P71', '7D71', NULL), ('P7E2', '7P71', '7D71', NULL)",
				"INSERT INTO WORKORDER (WONUM, PMNUM, SITEID, STATUS, LOCATION) VALUES ('W7PL', 'P7PM', 'M70', 'CLOSE', 'L7-PM')",
				"INSERT INTO INSPECTIONRESULT (RESULTNUM, REFERENCEOBJECT, REFERENCEOBJECTID, SITEID, ZZ_OPERA_MODE) VALUES ('IR7-L', 'WORKORDER', 'W7PL', 'M70', '正台')",
				"INSERT INTO INSPFIELDRESULT (RESULTNUM, SITEID, INSPQUESTIONNUM, ZZ_RESULT, ZZ_MEMO) VALUES ('IR7-L', 'M70', 'Q72', '不適用', '停機')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "1=0");
		MboRemote wo = wos.add();
		wo.setValue("PMNUM", "P7PM");
		wo.setValue("LOCATION", "L7-PM");
		wo.setValue("REPORTDATE", "2024-03-01 08:00:00");
		String wonum = wo.getString("WONUM");
		// The new inspection result is inserted after add() has given the WONUM but before the
		// save. The save can therefore find it: form F7, revision 0, questions Q71 and Q72.
		sql("INSERT INTO INSPECTIONRESULT (RESULTNUM, REFERENCEOBJECT, REFERENCEOBJECTID, SITEID, INSPFORMNUM, REVISION) VALUES ('IR7-N', 'WORKORDER', '" + wonum + "', 'M70', 'F7', 0)");
		wos.save();
		// DESCRIPTION comes from the PM and WOLO10 from the region line serial. F_PLANNER is the
		// crew leader, and F_DEPT and SUPERVISOR come from P7F's person row. The two engineers
		// become F_APPROVER2 and F_REVIEWER, and F_COSTCENTER comes from the location. F_COSTNUM
		// is one above the stored 477311431234.
		assertEquals(1, count("WORKORDER", "WONUM = '" + wonum + "' AND DESCRIPTION = '月檢' AND F_INSPMETHOD = 'VS' AND WOLO10 = 4"
				+ " AND F_ACTADD = 1 AND F_PLANNER = 'P7F' AND F_DEPT = '7D71' AND SUPERVISOR = 'P7B' AND F_APPROVER2 = 'P7E1'"
				+ " AND F_REVIEWER = 'P7E2' AND F_COSTCENTER = '7731' AND F_COSTNUM = '477311431235'"));
		// Six field rows numbered 1 to 3 are expected. This matches the form's two questions for
		// each of the route's three stops.
		assertEquals(6, count("INSPFIELDRESULT", "RESULTNUM = 'IR7-N' AND INSPFIELDNUM IN ('1', '2', '3')"));
		// Q72's result and memo are carried over from W7PL's result, with ZZ_NORMAL_NA set to 'Y'.
		assertEquals(1, count("INSPFIELDRESULT", "RESULTNUM = 'IR7-N' AND INSPQUESTIONNUM = 'Q72' AND ZZ_RESULT = '不適用'"
				+ " AND ZZ_MEMO = '停機' AND ZZ_NORMAL_NA = 'Y'"));
	}

	@Test
	public void closingChecksTheFailureReportAndUpdatesReplacedItems() throws Exception {
		// W7C1 is type CM and W7C2 type PM. Two of W7C2's material rows point at F_AMMI records
		// through F_AMMIID. The other two carry only a subunit, matched to F_AMSUBUNIT by asset
		// and subunit.
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, ASSETNUM, F_WORKTYPE) VALUES ('W7C1', 'M70', 'L7-C', 'A7C', 'CM'),"
				+ " ('W7C2', 'M70', 'L7-C', 'A7C', 'PM')",
				"INSERT INTO MATUSETRANS (REFWO, SITEID, ITEMNUM, F_REPLITEMNUM, F_SUBUNIT, F_MI, F_AMMIID, F_VENDOR, F_SER)"
						+ " VALUES ('W7C2', 'M70', 'IT7-NEW', 'IT7-OLD', 'SU7', 'MI7', 97201, 'ACME', 'SN9'),"
						+ " ('W7C2', 'M70', 'IT7-NEW2', 'IT7-OLD2', 'SU7', 'MI8', 97202, 'ACME', 'SN10')",
				"INSERT INTO MATUSETRANS (REFWO, SITEID, ITEMNUM, F_REPLITEMNUM, F_SUBUNIT, F_VENDOR) VALUES ('W7C2', 'M70', 'IT7-SU', 'IT7-SO',"
						+ " 'SU8', 'BETA'), ('W7C2', 'M70', 'IT7-SU2', 'IT7-SO2', 'SU9', 'GAMMA')",
				"INSERT INTO F_AMMI (F_AMMIID, ASSETNUM, ITEMNUM, SUBUNIT, MI) VALUES (97201, 'A7C', 'IT7-OLD', 'SU7', 'MI7'),"
						+ " (97202, 'A7C', 'IT7-OLD2', 'SU7', 'MI8')",
				"INSERT INTO F_AMSUBUNIT (ASSETNUM, ITEMNUM, SUBUNIT) VALUES ('A7C', 'IT7-SO', 'SU8'), ('A7C', 'IT7-SO2', 'SU9')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM IN ('W7C1', 'W7C2')");
		wos.setOrderBy("WONUM");
		// Ordering by WONUM puts W7C1, the CM order, at index 0.
		CustPlusGWO corrective = (CustPlusGWO) wos.getMbo(0);
		try {
			// Closing a CM order without a failure report throws the asserted key. Setting
			// F_ISNOMORE lets the same call pass, and the PM order W7C2 closes without it.
			corrective.changeStatus("CLOSE", null, null, 0L);
			fail("a corrective work order closed without its failure report");
		} catch (MXApplicationException e) {
			assertEquals("未作異常彙報", e.getErrorKey());
		}
		corrective.setValue("F_ISNOMORE", true);
		corrective.changeStatus("CLOSE", null, null, 0L);
		((CustPlusGWO) wos.getMbo(1)).changeStatus("CLOSE", null, null, 0L);
		wos.save();
		// After the save, both orders are CLOSE with HISTORYFLAG 0.
		assertEquals(2, count("WORKORDER", "WONUM IN ('W7C1', 'W7C2') AND STATUS = 'CLOSE' AND HISTORYFLAG = 0"));
		// Closing W7C2 rewrote each F_AMMI record it named to the new item. The vendor goes to
		// MANUFACTURER and the serial to SER. Subunit records get the new item and manufacturer in
		// the same way.
		assertEquals(1, count("F_AMMI", "F_AMMIID = 97201 AND ITEMNUM = 'IT7-NEW' AND MANUFACTURER = 'ACME' AND SER = 'SN9'"));
		assertEquals(1, count("F_AMSUBUNIT", "ASSETNUM = 'A7C' AND SUBUNIT = 'SU8' AND ITEMNUM = 'IT7-SU' AND MANUFACTURER = 'BETA'"));
		assertEquals(1, count("F_AMMI", "F_AMMIID = 97202 AND ITEMNUM = 'IT7-NEW2' AND SER = 'SN10'"));
		assertEquals(1, count("F_AMSUBUNIT", "SUBUNIT = 'SU9' AND ITEMNUM = 'IT7-SU2' AND MANUFACTURER = 'GAMMA'"));
	}

	@Test
	public void reservedItemsAreCopiedIntoTheActualMaterials() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7V1', 'M70', 'L7-V')",
				"INSERT INTO INVRESERVE (WONUM, ITEMSETID, ITEMNUM, LOCATION, BINNUM, RESERVEDQTY) VALUES ('W7V1', 'SET1', 'IT7-R', 'ST7', 'B7', 3)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7V1'");
		((CustPlusGWO) wos.getMbo(0)).copyInvresvItemsToMatUseSet(set("INVRESERVE", null, "WONUM = 'W7V1'"));
		wos.save();
		assertEquals(1, count("MATUSETRANS", "REFWO = 'W7V1' AND SITEID = 'M70' AND ITEMNUM = 'IT7-R' AND STORELOC = 'ST7' AND BINNUM = 'B7'"
				+ " AND QUANTITY = 3"));
	}

	@Test
	public void routeDescribesTheWorkOrderAndCommentsItsStopsAndKeepsTheProblemCode() throws Exception {
		// R7M turns its stops into MULTI rows, while R7H turns its stops into child work orders
		// (CHILD).
		sql("INSERT INTO ROUTES (ROUTE, DESCRIPTION, ROUTESTOPSBECOME) VALUES ('R7M', '管線巡檢', 'MULTI')",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION, DESCRIPTION) VALUES ('R7M', 1, 'L7-M1', '入口閥'), ('R7M', 2, 'L7-M2', '出口閥')",
				"INSERT INTO ROUTES (ROUTE, DESCRIPTION, ROUTESTOPSBECOME) VALUES ('R7H', '槽區巡檢', 'CHILD')",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION, DESCRIPTION) VALUES ('R7H', 1, 'L7-H1', '一號槽')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, PROBLEMCODE) VALUES ('W7M1', 'M70', 'L7-M1', 'PC7'), ('W7H1', 'M70', 'L7-H', NULL)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM IN ('W7M1', 'W7H1')");
		// Descending order puts W7M1 at index 0 and W7H1 at index 1, so each route goes to the
		// intended order.
		wos.setOrderBy("WONUM DESC");
		((CustPlusGWO) wos.getMbo(0)).applyRoute("R7M", null, null, 0L);
		((CustPlusGWO) wos.getMbo(1)).applyRoute("R7H", null, null, 0L);
		wos.save();
		// The CHILD route made a child of W7H1 for its only stop. The child carries the route, the
		// stop location, sequence 1 and the stop description.
		assertEquals(1, count("WORKORDER", "PARENT = 'W7H1' AND ROUTE = 'R7H' AND LOCATION = 'L7-H1' AND WOSEQUENCE = 1 AND DESCRIPTION = '一號槽'"));
		// The MULTI route replaced the description with the route's own and left PROBLEMCODE PC7
		// untouched. Each stop became a MULTIASSETLOCCI row with the stop description in COMMENTS.
		assertEquals(1, count("WORKORDER", "WONUM = 'W7M1' AND DESCRIPTION = '管線巡檢' AND ROUTE = 'R7M' AND PROBLEMCODE = 'PC7'"));
		assertEquals(1, count("MULTIASSETLOCCI", "RECORDKEY = 'W7M1' AND LOCATION = 'L7-M1' AND SEQUENCE = 1 AND COMMENTS = '入口閥'"));
		assertEquals(1, count("MULTIASSETLOCCI", "RECORDKEY = 'W7M1' AND LOCATION = 'L7-M2' AND SEQUENCE = 2 AND COMMENTS = '出口閥'"));
	}

	@Test
	public void inspectionTicketIsOpenedAndRelatedBothWays() throws Exception {
		// The F_INSPTKID seed is 70, so the ticket gets I00000071. The location supplies
		// F_OWNERDEPT, and the multi-asset row L7-K2 is there to be copied.
		sql("UPDATE AUTOKEY SET SEED = 70 WHERE AUTOKEYNAME = 'F_INSPTKID'",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, F_OWNERDEPT) VALUES ('L7-K', 'M70', '7740')",
				"INSERT INTO WORKORDER (WONUM, SITEID, ORGID, LOCATION) VALUES ('W7K1', 'M70', 'RBU', 'L7-K')",
				"INSERT INTO MULTIASSETLOCCI (RECORDKEY, LOCATION, SEQUENCE, ISPRIMARY) VALUES ('W7K1', 'L7-K2', 1, 0)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7K1'");
		((CustPlusGWO) wos.getMbo(0)).CREATESPTK();
		// There is no save before these counts, so CREATESPTK stores the ticket, both
		// RELATEDRECORD links and the copied location row itself.
		assertEquals(1, count("SR", "TICKETID = 'I00000071' AND F_APPNAME = 'INSPTK' AND CLASS = 'INSPTK' AND ORIGRECORDID = 'W7K1'"
				+ " AND ORIGRECORDCLASS = 'WORKORDER' AND F_OWNERDEPT = '7740'"));
		assertEquals(1, count("RELATEDRECORD", "RECORDKEY = 'I00000071' AND CLASS = 'INSPTK' AND RELATEDRECKEY = 'W7K1'"
				+ " AND RELATEDRECCLASS = 'WORKORDER'"));
		assertEquals(1, count("RELATEDRECORD", "RECORDKEY = 'W7K1' AND CLASS = 'WORKORDER' AND RELATEDRECKEY = 'I00000071'"
				+ " AND RELATEDRECCLASS = 'INSPTK'"));
		assertEquals(1, count("MULTIASSETLOCCI", "RECORDKEY = 'I00000071' AND LOCATION = 'L7-K2'"));
		MXException[] warnings = ((MboSet) wos).getWarnings();
		// Only the last warning is checked; it must announce the created ticket.
		assertEquals("INSPTKCreated", warnings[warnings.length - 1].getErrorKey());
	}

	@Test
	public void contractLinesTakeTheirQuantityByContractTypeAndALineWithoutContractNone() throws Exception {
		// C7Q1 has contract type 1 and C7Q2 type 2. Line C7Q9 has no CONTRACT row.
		sql("INSERT INTO CONTRACT (CONTRACTNUM, F_CONTRACTTYPE) VALUES ('C7Q1', '1'), ('C7Q2', '2')",
				"INSERT INTO CONTRACTLINE (CONTRACTNUM, CONTRACTLINENUM, ITEMNUM, DESCRIPTION, ORDERQTY, UNITCOST, ORDERUNIT) VALUES"
						+ " ('C7Q1', '1', 'SV71', '吊車', 5, 100, '式'), ('C7Q2', '1', 'SV72', '鷹架', 9, 50, '式'), ('C7Q9', '1', 'SV73', '無契約', 4, 10, '式')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7Q5', 'M70', 'L7-Q5')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7Q5'");
		MboSetRemote lines = set("CONTRACTLINE", null, "CONTRACTNUM LIKE 'C7Q%'");
		// getMbo returns null past the end, so the loop selects all three lines before both copy
		// methods read them.
		for (int i = 0; lines.getMbo(i) != null; i++) {
			lines.getMbo(i).select();
		}
		((CustPlusGWO) wos.getMbo(0)).copyContractServiceItemsToWpSerSet(lines);
		((CustPlusGWO) wos.getMbo(0)).copyContractServiceItemsToServTrans(lines);
		wos.save();
		// The type 1 line keeps its ORDERQTY of 5, while the type 2 line gets quantity 1. Unit
		// costs and the unit in F_UN are carried over.
		assertEquals(2, count("SERVRECTRANS", "REFWO = 'W7Q5' AND F_UN = '式' AND (QUANTITY = 5 AND UNITCOST = 100 OR QUANTITY = 1 AND UNITCOST = 50)"));
		assertEquals(1, count("WPSERVICE", "WONUM = 'W7Q5' AND LINETYPE = 'SERVICE' AND F_CONTRACT = 'C7Q1' AND ITEMNUM = 'SV71' AND ITEMQTY = 5"
				+ " AND F_CTLINENUM = '1' AND UNITCOST = 100"));
		assertEquals(1, count("WPSERVICE", "WONUM = 'W7Q5' AND ITEMNUM = 'SV72' AND ITEMQTY = 1"));
		// The line without a contract gets no ITEMQTY at all.
		assertEquals(1, count("WPSERVICE", "WONUM = 'W7Q5' AND ITEMNUM = 'SV73' AND ITEMQTY IS NULL"));
	}

	/** The MIS database's stored procedure, as an H2 alias: notes the work order it was called for. */
	public static void rbi(Connection con, String wonum) throws SQLException {
		try (Statement st = con.createStatement()) {
			// Each call adds one row, so counting RBI_RUN tells how many times the procedure ran.
			st.execute("INSERT INTO RBI_RUN (WONUM) VALUES ('" + wonum + "')");
		}
	}

	@Test
	public void closedRequestWorkOrderIsWrittenToTheMaintenanceDatabaseAndRunsTheRbiProcedure() throws Exception {
		sql("INSERT INTO SR (TICKETID, REPORTEDBYID) VALUES ('S7T1', 'P7R')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, STATUS, ORIGRECORDCLASS, ORIGRECORDID, REPORTDATE, TARGCOMPDATE,"
						+ " DESCRIPTION, F_COSTNUM, F_COSTCENTER) VALUES ('W7T1', 'M70', 'L7-T', 'APPR', 'SR', 'S7T1', '2024-03-01 08:00:00',"
						+ " '2024-03-15 00:00:00', '換熱器清洗', '477201430007', '7720')");
		// external gives a connection with the listed tables and sequences. The finally block
		// clears the system properties named here, so no later test sees these URLs.
		try (Connection mtn = external("cpc.mtn.db.url", "mtn7", "CREATE TABLE AUTH (PK2 BIGINT, AUTHDAY VARCHAR(8), ENGINENAME VARCHAR(200),"
				+ " AUTHOSIZENO VARCHAR(20), AUTHOSIZEDEP VARCHAR(10), AUTHOSIZEPERNO VARCHAR(30), COSTCENTERNO VARCHAR(10), AREA VARCHAR(10),"
				+ " ACCOUNTING VARCHAR(10), WISHDAY VARCHAR(8), ILLUSTRATE VARCHAR(4000), CONSTRATORDEPNO VARCHAR(30), ENVNO VARCHAR(30),"
				+ " ENGINENO VARCHAR(20), CONTROL VARCHAR(2), SRNUM VARCHAR(12))",
				"CREATE TABLE AUTHOSIZE (AUTHOSIZEDEPNO VARCHAR(10), AUTHOSIZEPERNAME VARCHAR(30), CONSTRATORDEPNO VARCHAR(30),"
						+ " CONSTRATORPERNO VARCHAR(30), COSTCENTERNO VARCHAR(10), ENGINENO VARCHAR(20), ENGINENAME VARCHAR(200),"
						+ " AUTHOSIZENO VARCHAR(20), RECEIVEDAY VARCHAR(8), WISHDAY VARCHAR(8), PREARRAGEDAY VARCHAR(8), EXT2 VARCHAR(200),"
						+ " ENVNO VARCHAR(30), WONUM VARCHAR(12), SRNUM VARCHAR(12), PK BIGINT, FK2 BIGINT)",
				"CREATE SEQUENCE AUTH_PK2", "CREATE SEQUENCE AUTH_PK");
				Connection mis = external("cpc.mis.db.url", "mis7", "CREATE TABLE RBI_RUN (WONUM VARCHAR(12))",
						"CREATE ALIAS SP_ULTRAPIPE_RBI_002 FOR 'cpc.app.workorder.CustPlusGWOTest.rbi'")) {
			MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7T1'");
			CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
			// The order is written twice, the second time after a description change. The counts
			// below show one AUTHOSIZE row in total, holding the new ENGINENAME, so the second
			// write updates rather than adds.
			wo.writeToMTN();
			wo.setValue("DESCRIPTION", "換熱器清洗及試壓");
			wo.writeToMTN();
			// In AUTH, AUTHDAY and WISHDAY hold REPORTDATE and TARGCOMPDATE as yyyyMMdd, and
			// ENGINENO holds the cost number. In AUTHOSIZE, CONSTRATORPERNO is the request's
			// REPORTEDBYID, and FK2 points at AUTH's PK2.
			try (Statement st = mtn.createStatement();
					ResultSet rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM AUTH WHERE SRNUM = 'S7T1' AND ENGINENO = '477201430007'"
							+ " AND AUTHDAY = '20240301' AND WISHDAY = '20240315'), (SELECT COUNT(*) FROM AUTHOSIZE WHERE SRNUM = 'S7T1'"
							+ " AND WONUM = 'W7T1' AND ENGINENO = '477201430007' AND CONSTRATORPERNO = 'P7R' AND ENGINENAME = '換熱器清洗及試壓'"
							+ " AND FK2 = (SELECT PK2 FROM AUTH WHERE SRNUM = 'S7T1')), (SELECT COUNT(*) FROM AUTHOSIZE)")) {
				rs.next();
				assertEquals(1, rs.getInt(1));
				assertEquals(1, rs.getInt(2));
				assertEquals(1, rs.getInt(3));
			}

			// rbiInspRet is called once while the order is APPR and once after CLOSE. Only one of
			// the two calls reaches the procedure.
			wo.rbiInspRet();
			wo.changeStatus("CLOSE", null, null, 0L);
			// Once the order is closed, writing it out again must fail with the asserted key.
			try {
				wo.writeToMTN();
				fail("a closed work order was written out");
			} catch (MXApplicationException e) {
				assertEquals("工單已經結案，不允許轉出!", e.getErrorKey());
			}
			wo.rbiInspRet();
			try (Statement st = mis.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM RBI_RUN WHERE WONUM = 'W7T1'")) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		} finally {
			System.clearProperty("cpc.mtn.db.url");
			System.clearProperty("cpc.mis.db.url");
		}
	}

	@Test
	public void reportIsWrittenToThePdfFile() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7P1', 'M70', 'L7-P')");
		// The export lands at this fixed path. It is deleted first so that the read shows only
		// this run's output.
		File pdf = new File("c:\\W7P1.pdf");
		pdf.delete();
		CustPlusGWO wo = (CustPlusGWO) set("WORKORDER", "PLUSGWO", "WONUM = 'W7P1'").getMbo(0);
		wo.exportReport2PDF("wo_print.rptdesign", "W7P1.pdf", "printer1");
		String bytes = new String(Files.readAllBytes(pdf.toPath()), "UTF-8");
		// The file must name the report design and pass the order's wonum and siteid.
		assertTrue(bytes, bytes.contains("report=wo_print.rptdesign") && bytes.contains("wonum=W7P1") && bytes.contains("siteid=M70"));
	}

	@Test
	public void plannedMaterialsAreCopiedFromBalancesAndSpareParts() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7M5', 'M70', 'L7-M5')",
				"INSERT INTO ITEM (ITEMNUM, ITEMSETID, DESCRIPTION, F_UN) VALUES ('IT7-B', 'SET1', '軸承', 'EA')",
				"INSERT INTO INVBALANCES (ITEMNUM, LOCATION, SITEID, BINNUM) VALUES ('IT7-B', 'ST7B', 'M70', 'BIN7')",
				"INSERT INTO SPAREPART (ASSETNUM, ITEMSETID, ITEMNUM, F_SUBUNIT, F_MI, F_AMMIID) VALUES ('A7M5', 'SET1', 'IT7-P', 'SU7', 'MI7', 97501)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7M5'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		// Only the one balance row is selected. Both copy methods read the same set, giving two
		// WPMATERIAL rows for IT7-B.
		MboSetRemote balances = set("INVBALANCES", null, "ITEMNUM = 'IT7-B'");
		balances.getMbo(0).select();
		wo.copyItemToWpMatSet(balances);
		wo.copyInvblabcesItemToWpMatSet(balances);
		wo.copySparePartsToWpMatSet(set("SPAREPART", null, "ASSETNUM = 'A7M5'"));
		wos.save();
		// One copy takes description and unit from ITEM and leaves WPM1 empty. The other puts the
		// balance's bin into WPM1.
		assertEquals(1, count("WPMATERIAL", "WONUM = 'W7M5' AND ITEMNUM = 'IT7-B' AND ITEMSETID = 'SET1' AND LOCATION = 'ST7B'"
				+ " AND DESCRIPTION = '軸承' AND F_UN = 'EA' AND WPM1 IS NULL"));
		assertEquals(1, count("WPMATERIAL", "WONUM = 'W7M5' AND ITEMNUM = 'IT7-B' AND WPM1 = 'BIN7'"));
		// From the spare part, the subunit goes to WPM4, the MI to WPM6, and F_AMMIID carries
		// over.
		assertEquals(1, count("WPMATERIAL", "WONUM = 'W7M5' AND ITEMNUM = 'IT7-P' AND WPM4 = 'SU7' AND WPM6 = 'MI7' AND F_AMMIID = 97501"));
	}

	@Test
	public void servicesArePlannedFromServiceItemsAndPlannedOnesBecomeActuals() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7S5', 'M70', 'L7-S5')",
				"INSERT INTO ITEM (ITEMNUM, ITEMSETID, DESCRIPTION, F_UN, F_CATEGORY) VALUES ('SV7-S', 'SET1', '保溫', 'M', 'C7')",
				"INSERT INTO WPSERVICE (WONUM, SITEID, ITEMSETID, ITEMNUM, ITEMQTY, LINETYPE, DESCRIPTION, UNITCOST, ORDERUNIT, VENDOR, F_CONTRACT,"
						+ " WPM3, F_CTLINENUM) VALUES ('W7S5', 'M70', 'SET1', 'SV7-P', 2, 'SERVICE', '吊車', 300, 'HR', 'V7', 'C7S', 'X7', '3')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7S5'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		MboSetRemote items = set("ITEM", null, "ITEMNUM = 'SV7-S'");
		items.getMbo(0).select();
		// The two copies of the one selected item give one SERVICEITEM line with category, unit
		// and description, and one SERVICE line. Both record SV7-S in F_EOSITEM.
		wo.copyStdServiceItemsToWpSerSet(items);
		wo.copySelfServiceItemsToWpSerSet(items);
		MboSetRemote planned = set("WPSERVICE", null, "WONUM = 'W7S5'");
		planned.getMbo(0).select();
		wo.copyPlanSvrToServTrans(planned);
		wos.save();
		assertEquals(1, count("WPSERVICE", "WONUM = 'W7S5' AND LINETYPE = 'SERVICEITEM' AND F_EOSITEM = 'SV7-S' AND F_CATEGORY = 'C7'"
				+ " AND F_UN = 'M' AND DESCRIPTION = '保溫'"));
		assertEquals(1, count("WPSERVICE", "WONUM = 'W7S5' AND LINETYPE = 'SERVICE' AND F_EOSITEM = 'SV7-S'"));
		// The planned line's cost fills both UNITCOST and CURRENCYUNITCOST. VENDOR goes to
		// F_VEDOR, WPM3 to SSPL4 and ORDERUNIT to F_UN.
		assertEquals(1, count("SERVRECTRANS", "REFWO = 'W7S5' AND ITEMNUM = 'SV7-P' AND QUANTITY = 2 AND UNITCOST = 300 AND CURRENCYUNITCOST = 300"
				+ " AND F_UN = 'HR' AND F_VEDOR = 'V7' AND F_CONTRACT = 'C7S' AND SSPL4 = 'X7' AND F_CTLINENUM = '3'"));
	}

	@Test
	public void actualMaterialsAreCopiedFromBalancesAndSpareParts() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7U5', 'M70', 'L7-U5')",
				"INSERT INTO INVBALANCES (ITEMSETID, ITEMNUM, LOCATION, SITEID, BINNUM, F_UN) VALUES ('SET1', 'IT7-U', 'ST7U', 'M70', 'BIN8', 'EA')",
				"INSERT INTO SPAREPART (ASSETNUM, ITEMSETID, ITEMNUM, F_SUBUNIT, F_MI, F_AMMIID) VALUES ('A7U5', 'SET1', 'IT7-Q', 'SU7', 'MI7', 97502)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7U5'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		// Both sets are passed without any select() call, and their rows are still copied into
		// MATUSETRANS.
		wo.copyItemToMatUseTransSet(set("INVBALANCES", null, "ITEMNUM = 'IT7-U'"));
		wo.copySparePartsToMatUseSet(set("SPAREPART", null, "ASSETNUM = 'A7U5'"));
		wos.save();
		assertEquals(1, count("MATUSETRANS", "REFWO = 'W7U5' AND ITEMSETID = 'SET1' AND ITEMNUM = 'IT7-U' AND STORELOC = 'ST7U' AND F_UN = 'EA'"
				+ " AND BINNUM = 'BIN8'"));
		assertEquals(1, count("MATUSETRANS", "REFWO = 'W7U5' AND ITEMNUM = 'IT7-Q' AND F_SUBUNIT = 'SU7' AND F_MI = 'MI7' AND F_AMMIID = 97502"));
	}

	@Test
	public void inspectionReportsOfTheAssetsRaiseRequests() throws Exception {
		// The work order's site is M7R. Its two MULTIASSETLOCCI rows point at production locations
		// of class CS7R.
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7R5', 'M7R', 'L7-R5')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, TYPE, CLASSSTRUCTUREID) VALUES ('L7-R6', 'M7R', 'PRODUCTION', 'CS7R'),"
						+ " ('L7-R7', 'M7R', 'PRODUCTION', 'CS7R')",
				"INSERT INTO MULTIASSETLOCCI (RECORDKEY, LOCATION, ASSETNUM, SEQUENCE) VALUES ('W7R5', 'L7-R6', 'A7R6', 1), ('W7R5', 'L7-R7', 'A7R7', 2)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7R5'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		// copyMultiAssetLoc creates the F_INSPREPORT rows. After the save they are read back, and
		// each gets its own remark and a problem code before being selected.
		wo.copyMultiAssetLoc(set("MULTIASSETLOCCI", null, "RECORDKEY = 'W7R5'"));
		wos.save();
		MboSetRemote reports = set("F_INSPREPORT", null, "WONUM = 'W7R5'");
		for (int i = 0; reports.getMbo(i) != null; i++) {
			reports.getMbo(i).setValue("REMARK", "腐蝕" + i);
			reports.getMbo(i).setValue("PROBLEMCODE", "PC7");
			reports.getMbo(i).select();
		}
		reports.save();
		// createSR raises one request for each report. It uses the remark as description, the
		// report's location, the order's site and the problem code, and writes the ticket id back
		// into the report's SRNUM.
		wo.createSR(reports);
		assertEquals(2, count("SR", "ORIGRECORDID = 'W7R5' AND DESCRIPTION LIKE '腐蝕%' AND LOCATION LIKE 'L7-R_' AND SITEID = 'M7R'"
				+ " AND PROBLEMCODE = 'PC7'"));
		assertEquals(2, count("F_INSPREPORT", "WONUM = 'W7R5' AND SRNUM IN (SELECT TICKETID FROM SR WHERE ORIGRECORDID = 'W7R5')"));
	}

	@Test
	public void reportAndEngineeringRequestsAreOpenedAndRelatedBothWays() throws Exception {
		// Both seeds are 7170, so the two tickets become R00007171 and E00007171.
		sql("UPDATE AUTOKEY SET SEED = 7170 WHERE AUTOKEYNAME IN ('F_INSPRPID', 'F_ENRQID')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID) VALUES ('L7-E', 'M70')",
				"INSERT INTO WORKORDER (WONUM, SITEID, ORGID, LOCATION) VALUES ('W7EQ1', 'M70', 'RBU', 'L7-E')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7EQ1'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		wo.CREATESPRP();
		wo.CREATEENRQ();
		for (String[] app : new String[][] { { "R00007171", "INSPRP" }, { "E00007171", "ENRQ" } }) {
			assertEquals(app[1], 1, count("SR", "TICKETID = '" + app[0] + "' AND F_APPNAME = '" + app[1] + "' AND CLASS = '" + app[1] + "'"
					+ " AND ORIGRECORDID = 'W7EQ1' AND LOCATION = 'L7-E'"));
			assertEquals(app[1], 1, count("RELATEDRECORD", "RECORDKEY = 'W7EQ1' AND RELATEDRECKEY = '" + app[0] + "' AND RELATEDRECCLASS = '" + app[1] + "'"));
		}
		MXException[] warnings = ((MboSet) wos).getWarnings();
		// CREATEENRQ ran last, so its warning ends the list.
		assertEquals("ENRQCreated", warnings[warnings.length - 1].getErrorKey());
	}

	@Test
	public void workRequestsAreCopiedFromTheSelectionAndDuplicateTakesThem() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, ORGID, LOCATION, DESCRIPTION) VALUES ('W7D1', 'M70', 'RBU', 'L7-D', '更換墊片')",
				"INSERT INTO ALNDOMAIN (DOMAINID, VALUE) VALUES ('WORKREQ7', 'A01-7D'), ('WORKREQ7', 'D02-7D'), ('WORKREQ7', 'X09-7D')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7D1'");
		MboSetRemote values = set("ALNDOMAIN", null, "DOMAINID = 'WORKREQ7'");
		// Ordering by VALUE puts A01-7D and D02-7D first, and only those two are selected.
		values.setOrderBy("VALUE");
		values.getMbo(0).select();
		values.getMbo(1).select();
		((CustPlusGWO) wos.getMbo(0)).copyWorkRequest(values);
		wos.save();
		assertEquals(2, count("F_WORK_REQUEST", "OWNER_TABLE = 'WORKORDER' AND OWNER_ID = 'W7D1' AND WORK_REQUESTID IN ('A01-7D', 'D02-7D')"));
		// The duplicate gets a new WONUM. It keeps the description and location, and after the
		// save it owns both work requests too.
		MboRemote copy = wos.getMbo(0).duplicate();
		wos.save();
		String wonum = copy.getString("WONUM");
		assertEquals(1, count("WORKORDER", "WONUM = '" + wonum + "' AND WONUM <> 'W7D1' AND DESCRIPTION = '更換墊片' AND LOCATION = 'L7-D'"));
		assertEquals(2, count("F_WORK_REQUEST", "OWNER_TABLE = 'WORKORDER' AND OWNER_ID = '" + wonum + "' AND WORK_REQUESTID IN ('A01-7D', 'D02-7D')"));
	}

	@Test
	public void failureClassThenProblemThenCauseArePickedFromTheirLists() throws Exception {
		// The failure list forms a chain: class FC7 (97701), problem PB7 (97702) and cause CA7
		// (97703). W7F1 already has a PROBLEM report for PB7.
		sql("INSERT INTO FAILURELIST (FAILURELIST, FAILURECODE, PARENT, TYPE, ORGID) VALUES (97701, 'FC7', NULL, NULL, 'RBU'),"
				+ " (97702, 'PB7', 97701, 'PROBLEM', 'RBU'), (97703, 'CA7', 97702, 'CAUSE', 'RBU')",
				"INSERT INTO WORKORDER (WONUM, SITEID, ORGID, LOCATION) VALUES ('W7F1', 'M70', 'RBU', 'L7-F')",
				"INSERT INTO WORKORDER (WONUM, SITEID, ORGID, LOCATION, FAILURECODE, PROBLEMCODE) VALUES ('W7F2', 'M70', 'RBU', 'L7-F', 'FC7', 'PB7')",
				"INSERT INTO FAILUREREPORT (WONUM, SITEID, ORGID, FAILURECODE, TYPE) VALUES ('W7F1', 'M70', 'RBU', 'PB7', 'PROBLEM')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7F1'");
		CustPlusGWO wo = (CustPlusGWO) wos.getMbo(0);
		MboSetRemote classes = wo.getFailListForReport();
		// The where clause takes effect only after reset(), which reloads the list, narrowed to
		// the FC7 class.
		classes.setWhere("FAILURECODE = 'FC7'");
		classes.reset();
		classes.getMbo(0).select();
		// Copying the selected class sets FAILURECODE. The next list offers problem PB7.
		wo.copyFailListToReportSet(classes);
		assertEquals("FC7", wo.getString("FAILURECODE"));
		assertEquals("PB7", wo.getFailListForReport().getMbo(0).getString("FAILURECODE"));
		// Once PROBLEMCODE is set, the list offers the cause. Copying it stores a CAUSE report
		// after the save.
		wo.setValue("PROBLEMCODE", "PB7", 11L);
		MboSetRemote causes = wo.getFailListForReport();
		causes.getMbo(0).select();
		wo.copyFailListToReportSet(causes);
		wos.save();
		assertEquals(1, count("FAILUREREPORT", "WONUM = 'W7F1' AND FAILURECODE = 'CA7' AND TYPE = 'CAUSE'"));
		// 有問題代碼但尚無失效報告：仍列出該失效類別的問題
		assertEquals("PB7", ((CustPlusGWO) set("WORKORDER", "PLUSGWO", "WONUM = 'W7F2'").getMbo(0)).getFailListForReport().getMbo(0).getString("FAILURECODE"));
	}

	@Test
	public void boundaryItemsAreBroughtInWithTheirLatestMisBalance() throws Exception {
		// The boundary row names three items. MXINVBAL_IFACE holds two balances for IT7-I1, and
		// every expected value comes from 97902, the one with the larger TRANSID.
		sql("INSERT INTO WORKORDER (WONUM, SITEID, LOCATION) VALUES ('W7IF1', 'M70', 'L7-I')",
				"INSERT INTO A_ASSET_BOUNDARY (A14, A18, A23) VALUES ('IT7-I1', 'IT7-I2', 'IT7-I3')",
				"INSERT INTO F_ITEM_INIT (ITEMNUM, DESCRIPTION, F_ENGNAME) VALUES ('IT7-I1', '閘閥', 'GATE VALVE'), ('IT7-I2', '墊片', 'GASKET'),"
						+ " ('IT7-I3', '舊名', 'OLD')",
				"INSERT INTO ITEM (ITEMNUM, ITEMSETID, DESCRIPTION) VALUES ('IT7-I3', 'ITEMSET1', '螺栓')",
				"INSERT INTO MXINVBAL_IFACE (TRANSID, ITEMNUM, LOCATION, SITEID, ORGID, F_UN, F_AVGCOST, BINNUM, CURBAL, F_DIV, F_MINLEVEL,"
						+ " F_NRPURNO, F_NRRCVDAT, F_NRUSDAT, F_ONWQTY, F_ORDERQTY, F_PZLD, F_USRESQTY) VALUES"
						+ " (97901, 'IT7-I1', 'ST7-OLD', 'M70', 'RBU', 'EA', 10, 'B1', 1, 'D1', 0, 'P1', '1130101', '1130102', 0, 0, 'Z1', 0),"
						+ " (97902, 'IT7-I1', 'ST7-I', 'M70', 'RBU', 'EA', 12.5, 'B2', 4, 'D2', 1, 'P2', '1130301', '1130302', 2, 3, 'Z2', 1)");
		((CustPlusGWO) set("WORKORDER", "PLUSGWO", "WONUM = 'W7IF1'").getMbo(0)).writeToIface();
		// writeToIface is called without a save, and the rows are found anyway. IT7-I1 is created
		// in ITEMSET1 with its name from F_ITEM_INIT, together with inventory, cost and balance
		// rows owned by MIS.
		assertEquals(1, count("ITEM", "ITEMNUM = 'IT7-I1' AND ITEMSETID = 'ITEMSET1' AND DESCRIPTION = '閘閥' AND F_ENGNAME = 'GATE VALVE'"
				+ " AND STATUS = 'ACTIVE' AND ITEMTYPE = 'ITEM' AND LOTTYPE = 'NOLOT'"));
		assertEquals(1, count("INVENTORY", "ITEMNUM = 'IT7-I1' AND LOCATION = 'ST7-I' AND SITEID = 'M70' AND ISSUEUNIT = 'EA' AND OWNERSYSID = 'MIS'"));
		assertEquals(1, count("INVCOST", "ITEMNUM = 'IT7-I1' AND LOCATION = 'ST7-I' AND AVGCOST = 12.5"));
		assertEquals(1, count("INVBALANCES", "ITEMNUM = 'IT7-I1' AND LOCATION = 'ST7-I' AND BINNUM = 'B2' AND CURBAL = 4 AND F_NRPURNO = 'P2'"
				+ " AND F_USRESQTY = 1 AND OWNERSYSID = 'MIS'"));
		// IT7-I2 has no balance, so only its item is created. IT7-I3 already exists and is not
		// added a second time.
		assertEquals(1, count("ITEM", "ITEMNUM = 'IT7-I2' AND DESCRIPTION = '墊片'"));
		assertEquals(0, count("INVENTORY", "ITEMNUM = 'IT7-I2'"));
		assertEquals(1, count("ITEM", "ITEMNUM = 'IT7-I3'"));
	}
}
