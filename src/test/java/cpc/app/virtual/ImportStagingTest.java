/*
 * Exercises each spreadsheet import staging set against seeded host tables: a test inserts the
 * rows it needs with sql, opens a staging set with set, stages sheet rows through that set's own
 * builder method, applies them, then checks each staged row's IMPSTATUS text and counts target
 * rows with count. Sheet rows are plain column-to-string maps, so hours, dates and Y/N flags all
 * reach the import as text. Across these tests the apply methods return 1 when at least one staged
 * row was refused and 0 when none was. In each mixed batch here the good rows are still applied.
 */
package cpc.app.virtual;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

/**
 * The spreadsheet imports, as the host's upload page runs them: it opens the registered staging
 * set, fills it with the set's own method and applies it.
 */
public class ImportStagingTest {

	/**
	 * Builds a sheet row from alternating column names and values, so an odd argument count throws
	 * ArrayIndexOutOfBoundsException on the missing value; a repeated column keeps its last value
	 * and no arguments give an empty row.
	 */
	private static HashMap<String, String> row(String... keysAndValues) {
		HashMap<String, String> row = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	/**
	 * Returns the first work order matching the number, which the actuals imports take as the
	 * target whose site, organization, asset and location the new rows inherit.
	 */
	private static MboRemote wo(String wonum) throws Exception {
		return set("WORKORDER", "WOTRACK", "WONUM = '" + wonum + "'").getMbo(0);
	}

	@Test
	public void serviceActualsReplaceTheWorkOrdersOwn() throws Exception {
		// Seeds one pre-existing SERVRECTRANS row marked OLD so the test can show that applying
		// the sheet replaces the work order's earlier service actuals instead of adding to them.
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID, ASSETNUM, LOCATION) VALUES ('VW1', 'APPR', 'M70', 'RBU', 'VA1', 'VL1')",
				"INSERT INTO CONTRACTLINE (CONTRACTNUM, F_CONTRACTSEQ1, F_CONTRACTSEQ2) VALUES ('VC1', '1', '2')",
				"INSERT INTO SERVRECTRANS (REFWO, SITEID, F_CONTRACT) VALUES ('VW1', 'M70', 'OLD')");
		CustServRecTransImpSet imp = (CustServRecTransImpSet) set("F_SERVRECTRANS_IMP_TMP", "WOTRACK", "");
		MboRemote good = imp.newCustServRecTransImp(
				row("F_CONTRACT", "VC1", "F_CONTRACTSEQ1", "1", "F_CONTRACTSEQ2", "2", "QUANTITY", "3", "F_UN", "EA"));
		// Refused because VC9 has no CONTRACTLINE; the expected message joins the contract and
		// both sequence numbers, VC9 + 1 + 2 giving VC912.
		MboRemote refused = imp.newCustServRecTransImp(row("F_CONTRACT", "VC9", "F_CONTRACTSEQ1", "1", "F_CONTRACTSEQ2", "2"));
		// Returns 1 because one of the two staged rows was refused, even though the good row is
		// still written.
		assertEquals(1, imp.addUpdToServRecTrans(wo("VW1")));
		assertEquals("匯入成功", good.getString("IMPSTATUS"));
		assertEquals("匯入失敗! VC912 合約不存在", refused.getString("IMPSTATUS"));
		// The OLD row is gone, while the new row carries the sheet quantity and unit, ratio 1 and
		// the SERVICE line type, plus site, organization, asset and location copied from VW1.
		assertEquals(0, count("SERVRECTRANS", "REFWO = 'VW1' AND F_CONTRACT = 'OLD'"));
		assertEquals(1, count("SERVRECTRANS", "REFWO = 'VW1' AND F_CONTRACT = 'VC1' AND QUANTITY = 3 AND F_UN = 'EA' AND F_RATIO = 1"
				+ " AND LINETYPE = 'SERVICE' AND SITEID = 'M70' AND ORGID = 'RBU' AND ASSETNUM = 'VA1' AND LOCATION = 'VL1'"));
		// A second batch whose only row is refused leaves the VC1 row from the first batch in
		// place, so existing actuals are not cleared when nothing in the sheet can be imported.
		CustServRecTransImpSet allRefused = (CustServRecTransImpSet) set("F_SERVRECTRANS_IMP_TMP", "WOTRACK", "");
		allRefused.newCustServRecTransImp(row("F_CONTRACT", "VC9", "F_CONTRACTSEQ1", "1", "F_CONTRACTSEQ2", "2"));
		assertEquals(1, allRefused.addUpdToServRecTrans(wo("VW1")));
		assertEquals(1, count("SERVRECTRANS", "REFWO = 'VW1' AND F_CONTRACT = 'VC1'"));
	}

	@Test
	public void materialActualsReplaceThoseOfTheWorkOrderAndItsTasks() throws Exception {
		// VW2-1 is a task under VW2, and each has an OLD material row, to show that applying
		// against the parent also clears the task's actuals.
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID, PARENT, ISTASK) VALUES ('VW2', 'APPR', 'M70', 'RBU', NULL, 0),"
				+ " ('VW2-1', 'APPR', 'M70', 'RBU', 'VW2', 1)",
				"INSERT INTO ITEM (ITEMNUM) VALUES ('VI1')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, TYPE) VALUES ('VST1', 'M70', 'STOREROOM')",
				"INSERT INTO INVBALANCES (ITEMNUM, LOCATION, BINNUM, CURBAL, PHYSCNT) VALUES ('VI1', 'VST1', 'B1', 10, 9)",
				"INSERT INTO MATUSETRANS (REFWO, SITEID, ITEMNUM) VALUES ('VW2', 'M70', 'OLD'), ('VW2-1', 'M70', 'OLD')");
		CustMatUseTransImpSet imp = (CustMatUseTransImpSet) set("F_MATUSETRANS_IMP_TMP", "WOTRACK", "");
		MboRemote good = imp.newCustMatUseTransImp(row("ITEMNUM", "VI1", "STORELOC", "VST1", "DESCRIPTION", "d", "QUANTITY", "2"));
		// Refused because storeroom VX does not exist in LOCATIONS.
		MboRemote refused = imp.newCustMatUseTransImp(row("ITEMNUM", "VI1", "STORELOC", "VX"));
		assertEquals(1, imp.addUpdToMatUseTrans(wo("VW2")));
		assertEquals("匯入成功", good.getString("IMPSTATUS"));
		assertEquals("匯入失敗! VX 倉庫不存在", refused.getString("IMPSTATUS"));
		// The LIKE pattern matches both VW2 and VW2-1, so zero here means the OLD rows of the
		// parent and its task were both removed.
		assertEquals(0, count("MATUSETRANS", "ITEMNUM = 'OLD' AND REFWO LIKE 'VW2%'"));
		// Bin B1, current balance 10 and physical count 9 are taken from the seeded INVBALANCES
		// row, and the item set, target site and ITEM line type are filled in by the import, since
		// the sheet row gives none of them.
		assertEquals(1, count("MATUSETRANS", "REFWO = 'VW2' AND ITEMNUM = 'VI1' AND STORELOC = 'VST1' AND QUANTITY = 2 AND BINNUM = 'B1'"
				+ " AND CURBAL = 10 AND PHYSCNT = 9 AND ITEMSETID = 'CPCSET2' AND TOSITEID = 'M70' AND LINETYPE = 'ITEM'"));
	}

	@Test
	public void laborActualsTakeTheCraftRateAndHours() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID) VALUES ('VW3', 'APPR', 'M70', 'RBU')",
				"INSERT INTO LABOR (LABORCODE, ORGID) VALUES ('VE1', 'RBU')",
				"INSERT INTO LABORCRAFTRATE (LABORCODE, ORGID, CRAFT, RATE) VALUES ('VE1', 'RBU', 'MECH', 200)");
		CustLabTransImpSet imp = (CustLabTransImpSet) set("F_LABTRANS_IMP_TMP", "WOTRACK", "");
		// Hours are given as hours:minutes and the finish time is blank, so the import has to
		// derive the finish from start plus hours.
		MboRemote good = imp.newCustLabTransImp(
				row("LABORCODE", "VE1", "REGULARHRS", "1:30", "STARTDATE", "2024/03/15", "STARTTIME", "08:00", "FINISHTIME", ""));
		MboRemote refused = imp.newCustLabTransImp(row("LABORCODE", "VE9", "REGULARHRS", "1"));
		assertEquals(1, imp.addUpdToLabTrans(wo("VW3")));
		assertEquals("匯入成功", good.getString("IMPSTATUS"));
		// Refused because labor code VE9 has no LABOR row.
		assertEquals("匯入失敗! VE9 員工編號不存在", refused.getString("IMPSTATUS"));
		// Craft MECH and pay rate 200 come from LABORCRAFTRATE; 1:30 becomes 1.5 hours, line cost
		// is 1.5 × 200 = 300, and the finish is the 08:00 start plus 1.5 hours, 09:30.
		assertEquals(1, count("LABTRANS", "REFWO = 'VW3' AND LABORCODE = 'VE1' AND CRAFT = 'MECH' AND PAYRATE = 200 AND REGULARHRS = 1.5"
				+ " AND LINECOST = 300 AND STARTDATE = TIMESTAMP '2024-03-15 08:00:00' AND FINISHTIME = TIMESTAMP '2024-03-15 09:30:00'"
				+ " AND TRANSTYPE = 'WORK'"));
	}

	@Test
	public void laborHoursAsANumberAndAnExplicitFinishTime() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID) VALUES ('VW31', 'APPR', 'M70', 'RBU')",
				"INSERT INTO LABOR (LABORCODE, ORGID) VALUES ('VE2', 'RBU')",
				"INSERT INTO LABORCRAFTRATE (LABORCODE, ORGID, CRAFT, RATE) VALUES ('VE2', 'RBU', 'ELEC', 200)");
		CustLabTransImpSet imp = (CustLabTransImpSet) set("F_LABTRANS_IMP_TMP", "WOTRACK", "");
		// Here hours are a decimal, the start time is blank and the finish time is given, the
		// opposite case to the test above.
		imp.newCustLabTransImp(row("LABORCODE", "VE2", "REGULARHRS", "2.5", "STARTDATE", "2024/03/16", "STARTTIME", "", "FINISHTIME", "17:00"));
		// Returns 0 because the single row is accepted.
		assertEquals(0, imp.addUpdToLabTrans(wo("VW31")));
		// Line cost is 2.5 × 200 = 500, the blank start time yields a midnight start, and the
		// given 17:00 lands in FINISHDATE on the start day.
		assertEquals(1, count("LABTRANS", "REFWO = 'VW31' AND REGULARHRS = 2.5 AND LINECOST = 500 AND STARTDATE = TIMESTAMP '2024-03-16 00:00:00'"
				+ " AND FINISHDATE = TIMESTAMP '2024-03-16 17:00:00'"));
	}

	@Test
	public void assetStatusAndInspectionResultNeedAllTheirFields() throws Exception {
		// The work order's failure code PU and asset VA4 are expected on the new asset status row,
		// and an OLD status row is seeded to show it gets replaced.
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID, ASSETNUM, LOCATION, FAILURECODE) VALUES ('VW4', 'APPR', 'M70', 'RBU', 'VA4', 'VL4', 'PU')",
				"INSERT INTO F_ASSETSTATUS (WONUM, SITEID, PROBLEMCODE) VALUES ('VW4', 'M70', 'OLD')");
		CustAssetInspResultImpSet imp = (CustAssetInspResultImpSet) set("F_ASSETINSPRESULT_IMP_TMP", "WOTRACK", "");
		HashMap<String, String> data = row("PROBLEMCODE", "P1", "CAUSECODE", "C1", "REMEDYCODE", "R1", "FAILMECHANISM", "M1",
				"F_INSPMETHOD", "V", "F_DAMAGETYPE", "D", "ISO2", "2024/03/15 08:00", "ISO3", "2024/03/15 09:00",
				"ISO4", "2024/03/15 10:00", "ISO5", "2024/03/15 11:00");
		MboRemote good = imp.newCustAssetInspResultImp(data);
		// Drops only ISO5, so the second staged row lacks one of the timestamp columns the first
		// one has.
		data.remove("ISO5");
		MboRemote incomplete = imp.newCustAssetInspResultImp(data);
		assertEquals(0, imp.addUpdToAssetInspResult(wo("VW4")));
		assertEquals("匯入成功", good.getString("IMPSTATUS"));
		// The row without ISO5 still gets the success text, and the batch returns 0, so a missing
		// timestamp is not treated as a refusal.
		assertEquals("匯入成功", incomplete.getString("IMPSTATUS"));
		assertEquals(0, count("F_ASSETSTATUS", "WONUM = 'VW4' AND PROBLEMCODE = 'OLD'"));
		// One status row with problem code P1 and ISO5 at 11:00 is expected; the failure code and
		// asset come from VW4, not the sheet.
		assertEquals(1, count("F_ASSETSTATUS", "WONUM = 'VW4' AND PROBLEMCODE = 'P1' AND FAILURECODE = 'PU' AND ASSETNUM = 'VA4'"
				+ " AND ISO5 = TIMESTAMP '2024-03-15 11:00:00'"));
		// The inspection method, damage type and ISO2 timestamp land in F_INSPRESULT, a separate
		// table from the asset status.
		assertEquals(1, count("F_INSPRESULT", "WONUM = 'VW4' AND F_INSPMETHOD = 'V' AND F_DAMAGETYPE = 'D'"
				+ " AND ISO2 = TIMESTAMP '2024-03-15 08:00:00'"));
	}

	@Test
	public void assetSwapMovesTheNewAssetToTheWorkOrderLocation() throws Exception {
		// VW5 is APPR and VW6 is WAPPR, both on asset VA51 at VL52; VA52 starts at VL51 so the
		// swap has a location to move it from.
		sql("INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ORGID, ASSETNUM, LOCATION) VALUES ('VW5', 'APPR', 'M70', 'RBU', 'VA51', 'VL52'),"
				+ " ('VW6', 'WAPPR', 'M70', 'RBU', 'VA51', 'VL52')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, STATUS, LOCATION) VALUES ('VA51', 'M70', 'OPERATING', 'VL52'),"
						+ " ('VA52', 'M70', 'OPERATING', 'VL51')");
		CustWOImpSet imp = (CustWOImpSet) set("F_WO_IMP_TMP", "WOTRACK", "");
		MboRemote good = imp.newCustWOImp(row("WONUM", "VW5", "ASSETNUM_NEW", "VA52", "ASSETNUM_MANUFACTURER_NEW", "M1"));
		// Refused because VW6's status is WAPPR; the expected message names the actual and
		// required status.
		MboRemote refused = imp.newCustWOImp(row("WONUM", "VW6", "ASSETNUM_NEW", "VA52"));
		assertEquals(1, imp.addUpdToWorkorder());
		assertEquals("匯入成功", good.getString("IMPSTATUS"));
		assertEquals("匯入失敗! VW6 工單狀態為WAPPR, 不是APPR, 無法匯入", refused.getString("IMPSTATUS"));
		// The replaced asset VA51 becomes INACTIVE, and VA52 moves to the work order location VL52
		// with the sheet's manufacturer, with an ASSETTRANS record of the move from VL51.
		assertEquals(1, count("ASSET", "ASSETNUM = 'VA51' AND STATUS = 'INACTIVE'"));
		assertEquals(1, count("ASSET", "ASSETNUM = 'VA52' AND LOCATION = 'VL52' AND MANUFACTURER = 'M1'"));
		assertEquals(1, count("ASSETTRANS", "ASSETNUM = 'VA52' AND FROMLOC = 'VL51' AND TOLOC = 'VL52' AND WONUM = 'VW5'"));
		// The work order still points at VA51 after the swap.
		assertEquals(1, count("WORKORDER", "WONUM = 'VW5' AND ASSETNUM = 'VA51'"));
	}

	@Test
	public void pmRowsAreAddedUnlessRefusedOnUpload() throws Exception {
		CustPMImpSet imp = (CustPMImpSet) set("F_PM_IMP_TMP", "PM", "");
		HashMap<String, HashMap<String, String>> rows = new HashMap<>();
		// Flags arrive as Y, N and lowercase y, the next date uses slashes, and the row has F_DEPT
		// 3512 but no plant column.
		rows.put("1", row("ACTTYPE", "A", "PMNUM", "VPM1", "DESCRIPTION", "x", "F_DEPT", "3512", "F_TACASE", "Y", "F_CONFIRM", "N",
				"USETARGETDATE", "y", "FREQUENCY", "30", "FREQUNIT", "DAYS", "NEXTDATE", "2024/03/15", "ERROR", ""));
		// A non-empty ERROR column marks the row as refused before any PM is written.
		rows.put("2", row("ACTTYPE", "A", "PMNUM", "VPM2", "ERROR", "bad"));
		imp.NewImportListByExcel(rows);
		assertEquals(1, imp.addUpdToPM());
		assertEquals("匯入成功", imp.getMbo(0).getString("IMPSTATUS"));
		// The refused row gets upload status N and a failure status ending in null.
		assertEquals("N", imp.getMbo(1).getString("UPLSTATUS"));
		assertEquals("匯入失敗! null", imp.getMbo(1).getString("IMPSTATUS"));
		// Y and lowercase y are stored as 1 and N as 0; the site is M70 and F_PLANT is 3500
		// although the sheet gave only the department 3512.
		assertEquals(1, count("PM", "PMNUM = 'VPM1' AND SITEID = 'M70' AND F_PLANT = '3500' AND F_TACASE = 1 AND F_CONFIRM = 0"
				+ " AND USETARGETDATE = 1 AND FREQUENCY = 30 AND NEXTDATE = TIMESTAMP '2024-03-15 00:00:00'"));
		assertEquals(0, count("PM", "PMNUM = 'VPM2'"));
	}

	@Test
	public void routesAreAddedWithTheirStops() throws Exception {
		sql("INSERT INTO ROUTES (ROUTE, SITEID, ORGID) VALUES ('VR2', 'M70', 'RBU')");
		CustRouteImpSet imp = (CustRouteImpSet) set("ZZ_ROUTE_IMP_TMP", "ROUTES", "");
		HashMap<String, HashMap<String, String>> routes = new HashMap<>();
		routes.put("1", row("ACTTYPE", "A", "ROUTE", "VR1", "DESCRIPTION", "d", "F_TACASE", "Y", "ROUTESTOPSBECOME", "", "ERROR", ""));
		routes.put("2", row("ACTTYPE", "A", "ROUTE", "VR2", "DESCRIPTION", "e", "F_TACASE", "", "ROUTESTOPSBECOME", "", "ERROR", ""));
		// The stop list is separate from the route rows; the stop's route is given in lowercase
		// vr1 yet it ends up attached to VR1, and its anneal flag v and blank paint flag are
		// stored as 1 and 0.
		imp.NewImportListByExcel(routes, new ArrayList<>(Arrays.asList(row("ROUTE", "vr1", "STOPSEQUENCE", "10", "LOCATION", "VL1",
				"DESCRIPTION", "s", "F_NOTE", "n", "ZZ_SPEC", "sp", "ZZ_ANNEAL", "v", "ZZ_KWARM", "", "ZZ_PAINT", "", "ZZ_SCAFFOLD", ""))));
		// Returns 1 because adding VR2, which was seeded, is refused with a message naming the
		// route.
		assertEquals(1, imp.addUpdToRoute());
		// Checks each staged line by its ROUTE value rather than by its position in the set.
		for (MboRemote line = imp.moveFirst(); line != null; line = imp.moveNext()) {
			assertEquals(line.getString("ROUTE").equals("VR1") ? "匯入成功" : "匯入失敗! 「新增=A」，Route=VR2已存在，無法新增",
					line.getString("IMPSTATUS"));
		}
		assertEquals(1, count("ROUTES", "ROUTE = 'VR1' AND DESCRIPTION = 'd' AND F_TACASE = 1 AND SITEID = 'M70'"));
		// The stop's site and organization M70 and RBU are not in the stop row, so they come from
		// the route or the host.
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'VR1' AND STOPSEQUENCE = 10 AND LOCATION = 'VL1' AND F_NOTE = 'n' AND ZZ_SPEC = 'sp'"
				+ " AND ZZ_ANNEAL = 1 AND ZZ_PAINT = 0 AND ASSETLOCSITEID = 'M70' AND ASSETLOCORGID = 'RBU'"));
	}

	@Test
	public void deletesRemovePmsAndRoutesAndUpdatesNeedAnExistingRoute() throws Exception {
		// Only VPM3 and VR3 exist, so the delete of VPM9 and the update of VR9 aim at missing
		// records.
		sql("INSERT INTO PM (PMNUM, SITEID) VALUES ('VPM3', 'M70')", "INSERT INTO ROUTES (ROUTE, SITEID) VALUES ('VR3', 'M70')");
		CustPMImpSet pms = (CustPMImpSet) set("F_PM_IMP_TMP", "PM", "");
		HashMap<String, HashMap<String, String>> rows = new HashMap<>();
		rows.put("1", row("ACTTYPE", "D", "PMNUM", "VPM3", "ERROR", ""));
		rows.put("2", row("ACTTYPE", "D", "PMNUM", "VPM9", "ERROR", ""));
		pms.NewImportListByExcel(rows);
		// Returns 0: VPM3 is removed and the delete of the missing VPM9 is not counted as refused.
		assertEquals(0, pms.addUpdToPM());
		assertEquals(0, count("PM", "PMNUM = 'VPM3'"));

		CustRouteImpSet routes = (CustRouteImpSet) set("ZZ_ROUTE_IMP_TMP", "ROUTES", "");
		// Reuses the map; putting keys 1 and 2 again replaces the PM rows, so the route batch
		// holds only these two rows.
		rows.put("1", row("ACTTYPE", "D", "ROUTE", "VR3", "DESCRIPTION", "", "F_TACASE", "", "ROUTESTOPSBECOME", "", "ERROR", ""));
		rows.put("2", row("ACTTYPE", "U", "ROUTE", "VR9", "DESCRIPTION", "", "F_TACASE", "", "ROUTESTOPSBECOME", "", "ERROR", ""));
		routes.NewImportListByExcel(rows, new ArrayList<>());
		// Returns 1 because updating the missing VR9 is refused, while deleting VR3 succeeds.
		assertEquals(1, routes.addUpdToRoute());
		for (MboRemote line = routes.moveFirst(); line != null; line = routes.moveNext()) {
			assertEquals(line.getString("ROUTE").equals("VR3") ? "匯入成功" : "匯入失敗! 「新增=U」，Route=VR9不存在，無法更新",
					line.getString("IMPSTATUS"));
		}
		assertEquals(0, count("ROUTES", "ROUTE = 'VR3'"));
	}

	@Test
	public void assetsAreAddedWithSpecsAndPartsAndKeptWhileAnOpenWorkOrderUsesThem() throws Exception {
		// VA101 is used by the open work order VW8, which is APPR with HISTORYFLAG 0, so its
		// delete should be refused.
		sql("INSERT INTO CLASSIFICATION (CLASSIFICATIONID, DESCRIPTION) VALUES ('VPU01', 'Pumps')",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, CLASSIFICATIONID) VALUES ('V1001', 'VPU01')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, STATUS) VALUES ('VA101', 'M70', 'OPERATING')",
				"INSERT INTO WORKORDER (WONUM, STATUS, SITEID, ASSETNUM, HISTORYFLAG) VALUES ('VW8', 'APPR', 'M70', 'VA101', 0)");
		Hashtable<String, Hashtable<String, String>> rows = new Hashtable<>();
		// The sheet's CLASSSTRUCTUREID column holds the classification VPU01, not the structure
		// id; the import resolves it to V1001 through CLASSSTRUCTURE.
		rows.put("1", new Hashtable<>(row("ACTIONTYP", "A", "ASSETNUM", "VA100", "DESCRIPTION", "Pump", "CLASSSTRUCTUREID", "VPU01",
				"LOCATION", "VL1", "STATUS", "OPERATING", "ERROR", "")));
		rows.put("2", new Hashtable<>(row("ACTIONTYP", "D", "ASSETNUM", "VA101", "ERROR", "")));
		CustAssetAttrTmpObj spec = new CustAssetAttrTmpObj();
		spec.setObjKeyid("VA100");
		spec.setAssetattrid("CAP");
		spec.setAlnvalue("10");
		spec.setMeasureunitid("KW");
		Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specs = new Hashtable<>();
		specs.put("VA100", new ArrayList<>(Arrays.asList(spec)));
		CustSubunitTmpObj part = new CustSubunitTmpObj();
		part.setAssetnum("VA100");
		part.setSubunit("SU1");
		part.setSubunitdesc("Motor");
		part.setMi("M01");
		part.setMidesc("Bearing");
		part.setItemnum("VI1");
		part.setItemdesc("Seal");
		part.setQuantity("2");
		Hashtable<String, ArrayList<CustSubunitTmpObj>> mis = new Hashtable<>();
		mis.put("M01", new ArrayList<>(Arrays.asList(part)));
		Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunits = new Hashtable<>();
		subunits.put("SU1", mis);
		// Parts are nested by asset, then subunit, then MI, each MI holding its list of spare
		// parts.
		Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>> parts = new Hashtable<>();
		parts.put("VA100", subunits);
		CustAssetImpSet imp = (CustAssetImpSet) set("F_ASSET_IMP_TMP", "ASSET", "");
		imp.newImportListByExcel(rows, specs, parts, new HashMap<>());
		// Returns 1 because the delete of VA101 is refused while the add of VA100 goes through.
		assertEquals(1, imp.execImpAsset());
		for (MboRemote line = imp.moveFirst(); line != null; line = imp.moveNext()) {
			assertEquals(line.getString("ASSETNUM").equals("VA100") ? "匯入成功"
					: "匯入失敗! The ASSET VA101 is still used by active WORKORDER records and cannot be deleted.", line.getString("IMPSTATUS"));
		}
		// VA101 survives, and VA100 gets its spec under the resolved class structure, subunit SU1
		// under organization RBU, and a spare part joined to MI M01 with quantity 2.
		assertEquals(1, count("ASSET", "ASSETNUM = 'VA101'"));
		assertEquals(1, count("ASSET", "ASSETNUM = 'VA100' AND SITEID = 'M70' AND CLASSSTRUCTUREID = 'V1001' AND STATUS = 'OPERATING'"));
		assertEquals(1, count("ASSETSPEC", "ASSETNUM = 'VA100' AND ASSETATTRID = 'CAP' AND ALNVALUE = '10' AND CLASSSTRUCTUREID = 'V1001'"));
		assertEquals(1, count("F_AMSUBUNIT", "ASSETNUM = 'VA100' AND SUBUNIT = 'SU1' AND DESCRIPTION = 'Motor' AND ORGID = 'RBU'"));
		assertEquals(1, count("SPAREPART S JOIN F_AMMI M ON M.F_AMMIID = S.F_AMMIID", "S.ASSETNUM = 'VA100' AND M.MI = 'M01'"
				+ " AND M.DESCRIPTION = 'Bearing' AND S.F_SUBUNIT = 'SU1' AND S.ITEMNUM = 'VI1' AND S.QUANTITY = 2 AND S.ITEMSETID = 'CPCSET2'"));
	}

	@Test
	public void locationsAreAddedUnderTheirParentAndDeletesRefused() throws Exception {
		// Seeds a primary hierarchy with VP1 as a childless root, and a domain entry mapping the
		// description VPetroleum to the value VA.
		sql("INSERT INTO LOCSYSTEM (SYSTEMID, SITEID, PRIMARYSYSTEM) VALUES ('PRIMARY', 'M70', 1)",
				"INSERT INTO LOCATIONS (LOCATION, SITEID) VALUES ('VP1', 'M70')",
				"INSERT INTO LOCHIERARCHY (LOCATION, PARENT, SYSTEMID, CHILDREN, SITEID) VALUES ('VP1', NULL, 'PRIMARY', 0, 'M70')",
				"INSERT INTO CLASSIFICATION (CLASSIFICATIONID, DESCRIPTION) VALUES ('VPU02', 'Pump areas')",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, CLASSIFICATIONID) VALUES ('V1002', 'VPU02')",
				"INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION) VALUES ('PLUSGISO14224IND', 'VA', 'VPetroleum')");
		Hashtable<String, Hashtable<String, String>> rows = new Hashtable<>();
		// HIERARCHYPATH carries the classification VPU02, and PLUSGISO14224IND carries the domain
		// description rather than its value.
		rows.put("1", new Hashtable<>(row("ACTIONTYP", "A", "LOCATION", "VL100", "DESCRIPTION", "Pump area", "PARENT", "VP1",
				"HIERARCHYPATH", "VPU02", "TYPE", "OPERATING", "STATUS", "OPERATING", "PLUSGISO14224IND", "VPetroleum", "ERROR", "")));
		CustAssetAttrTmpObj spec = new CustAssetAttrTmpObj();
		spec.setAssetattrid("CAP");
		spec.setAlnvalue("10");
		spec.setMeasureunitid("KW");
		HashMap<String, ArrayList<CustAssetAttrTmpObj>> specs = new HashMap<>();
		specs.put("VL100", new ArrayList<>(Arrays.asList(spec)));
		CustLocImpSet imp = (CustLocImpSet) set("F_LOC_IMP_TMP", "LOCATION", "");
		imp.NewImportListByExcel(rows, specs);
		assertEquals(0, imp.execImpLoc());
		assertEquals("匯入成功", imp.getMbo(0).getString("IMPSTATUS"));
		// The classification resolves to structure V1002 with its description, VPetroleum becomes
		// VA, and the import fills the safety and standard columns with 0 and AvoidError.
		assertEquals(1, count("LOCATIONS", "LOCATION = 'VL100' AND SITEID = 'M70' AND DESCRIPTION = 'Pump area' AND CLASSSTRUCTUREID = 'V1002'"
				+ " AND F_CLASSIFICATIONDESC = 'Pump areas' AND PLUSGISOLEVELIND = 'VA' AND PLUSGSAFETYCRIT = 0 AND PLUSGEXATEXSTD = 'AvoidError'"));
		assertEquals(1, count("LOCHIERARCHY", "LOCATION = 'VL100' AND PARENT = 'VP1' AND SYSTEMID = 'PRIMARY' AND CHILDREN = 0"));
		// VP1's CHILDREN goes from 0 to 1 once VL100 is placed under it in the primary system.
		assertEquals(1, count("LOCHIERARCHY", "LOCATION = 'VP1' AND CHILDREN = 1"));
		assertEquals(1, count("LOCATIONSPEC", "LOCATION = 'VL100' AND ASSETATTRID = 'CAP' AND ALNVALUE = '10' AND CLASSSTRUCTUREID = 'V1002'"));
		// The import also adds an operating row with failure code VP, which the sheet never names.
		assertEquals(1, count("LOCOPER", "LOCATION = 'VL100' AND FAILURECODE = 'VP'"));

		// Replaces row 1 with a delete of VL100, reusing the same map.
		rows.put("1", new Hashtable<>(row("ACTIONTYP", "D", "LOCATION", "VL100", "ERROR", "")));
		CustLocImpSet deletes = (CustLocImpSet) set("F_LOC_IMP_TMP", "LOCATION", "");
		deletes.NewImportListByExcel(rows, new HashMap<>());
		// A location delete throws MXApplicationException with key CustomErrorWithParam out of
		// execImpLoc instead of being recorded on the row, and VL100 is still present afterwards.
		try {
			deletes.execImpLoc();
			fail("a location was deleted by import");
		} catch (MXApplicationException e) {
			assertEquals("CustomErrorWithParam", e.getErrorKey());
		}
		assertEquals(1, count("LOCATIONS", "LOCATION = 'VL100'"));
	}

	@Test
	public void locationUpdatesKeepWhatTheSheetLeavesOutAndSkipUnknownLocations() throws Exception {
		// VL200 has a spec and an operating row so the test can show an update keeps them; VL201
		// has a description the sheet leaves out.
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION, F_COSTCENTER) VALUES ('VL200', 'M70', 'old', 'CC1'), ('VL201', 'M70', 'kept', 'CC1')",
				"INSERT INTO LOCATIONSPEC (LOCATION, SITEID, ASSETATTRID) VALUES ('VL200', 'M70', 'CAP')",
				"INSERT INTO LOCOPER (LOCATION, SITEID, FAILURECODE) VALUES ('VL200', 'M70', 'VP')");
		Hashtable<String, Hashtable<String, String>> rows = new Hashtable<>();
		rows.put("1", new Hashtable<>(row("ACTIONTYP", "U", "LOCATION", "VL200", "DESCRIPTION", "new", "ERROR", "")));
		rows.put("2", new Hashtable<>(row("ACTIONTYP", "U", "LOCATION", "VL299", "DESCRIPTION", "none", "ERROR", "")));
		rows.put("3", new Hashtable<>(row("ACTIONTYP", "U", "LOCATION", "VL201", "F_COSTCENTER", "CC2", "ERROR", "")));
		CustLocImpSet imp = (CustLocImpSet) set("F_LOC_IMP_TMP", "LOCATION", "");
		imp.NewImportListByExcel(rows, new HashMap<>());
		// Returns 0 although VL299 does not exist, so an update of an unknown location is skipped
		// without counting as refused and nothing is created.
		assertEquals(0, imp.execImpLoc());
		// Only columns present in a sheet row change: VL200 keeps cost center CC1, and VL201 keeps
		// description kept while its cost center becomes CC2.
		assertEquals(1, count("LOCATIONS", "LOCATION = 'VL200' AND DESCRIPTION = 'new' AND F_COSTCENTER = 'CC1'"));
		assertEquals(1, count("LOCATIONSPEC", "LOCATION = 'VL200' AND ASSETATTRID = 'CAP'"));
		assertEquals(1, count("LOCOPER", "LOCATION = 'VL200' AND FAILURECODE = 'VP'"));
		assertEquals(0, count("LOCATIONS", "LOCATION = 'VL299'"));
		assertEquals(1, count("LOCATIONS", "LOCATION = 'VL201' AND DESCRIPTION = 'kept' AND F_COSTCENTER = 'CC2'"));
	}
}
