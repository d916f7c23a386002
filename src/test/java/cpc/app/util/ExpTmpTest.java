/*
 * Checks the Excel template exporters for routes, PMs, work orders and assets. Each exporter is
 * built from a template workbook written to disk, fills it from rows chosen by a where clause or a
 * work order number, and writes the result to a stream that the test parses back with POI. Rows
 * are compared as pipe-joined cell text; besides data rows the tests check drop-down validations,
 * hidden lookup sheets, named ranges and the output file name.
 */
package cpc.app.util;

import static cpc.HostData.count;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

public class ExpTmpTest {

	/** A template workbook with the given sheets, as the host keeps it among its doclinks. */
	private static String template(String name, String... sheets) throws Exception {
		// Writes an empty workbook with only the named sheets to the working directory,
		// overwriting any file of that name, and returns the name for the exporter's constructor.
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(name)) {
			for (String sheet : sheets) {
				wb.createSheet(sheet);
			}
			wb.write(out);
		}
		return name;
	}

	private static HSSFWorkbook readBack(ByteArrayOutputStream out) throws Exception {
		// Parses the exporter's output in memory.
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	private static String row(HSSFSheet sheet, int index) {
		StringBuilder text = new StringBuilder();
		Row row = sheet.getRow(index);
		// getLastCellNum is one past the last cell, so the text holds one | per cell slot, blank
		// for missing cells; a missing row throws NullPointerException.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			text.append(row.getCell(i) == null ? "" : row.getCell(i).toString()).append('|');
		}
		return text.toString();
	}

	@Test
	public void routesAndStopsWithTheirDropDowns() throws Exception {
		sql("INSERT INTO ROUTES (ROUTE, DESCRIPTION, F_TACASE, ROUTESTOPSBECOME, SITEID) VALUES ('T12R1', '巡檢路線', 1, 'CHILD', 'M70')",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION, DESCRIPTION, ZZ_SCAFFOLD, ZZ_PAINT, SITEID) VALUES"
						+ " ('T12R1', 1, 'T12L1', '泵浦', 1, 0, 'M70')");
		ExpRouteTmp exp = new ExpRouteTmp(template("t12-route.xls", "範本"));
		exp.writeToExcel("route='T12R1'");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exp.saveExcelFile(out);
		HSSFWorkbook wb = readBack(out);
		// Row index 2 is the first data row: U, route, description, Y where F_TACASE 1 was
		// inserted, then ROUTESTOPSBECOME.
		assertEquals("U|T12R1|巡檢路線|Y|CHILD|", row(wb.getSheet("ROUTE"), 2));
		assertEquals("T12R1|1|T12L1|泵浦|||V||||", row(wb.getSheet("ROUTE_STOP"), 2));
		assertEquals(3, wb.getSheet("ROUTE").getDataValidations().size());
		// The JPNUM lookup sheet is hidden and its name spans one cell per job plan, at least one.
		assertTrue(wb.isSheetHidden(wb.getSheetIndex("JPNUM")));
		assertEquals("JPNUM!$A$1:$A$" + Math.max(1, count("JOBPLAN", "1=1")), wb.getName("JPNUM").getRefersToFormula());
		// The name is compared after reading its ISO8859-1 bytes as Big5, and must end with a
		// 14-digit stamp.
		assertTrue(new String(exp.getOutputFileName().getBytes("ISO8859-1"), "Big5").matches("設備群組路線_-\\d{14}\\.xls"));
		exp = new ExpRouteTmp(template("t12-route.xls", "範本"));
		exp.writeToExcel("route='T12R0'");
		exp.saveExcelFile(out = new ByteArrayOutputStream());
		HSSFSheet empty = readBack(out).getSheet("ROUTE");
		// A route that matches nothing still leaves header row 1, no data row 2, and all three
		// validations.
		assertTrue(empty.getRow(1) != null && empty.getRow(2) == null && empty.getDataValidations().size() == 3);
	}

	@Test
	public void pmsWithTheirCodeLists() throws Exception {
		sql("INSERT INTO PM (PMNUM, DESCRIPTION, FREQUENCY, FREQUNIT, F_TACASE, SITEID) VALUES ('T12P1', '月保養', 3, 'MONTHS', 1, 'M70')",
				"INSERT INTO F_WORKTYPE (WOTYPE, WORKTYPE, DESCRIPTION, ORGID, SITEID) VALUES ('T12PM', 'PM', '預防保養', 'RBU', 'M70')",
				"INSERT INTO F_DEPT (DEPTID, DESCRIPTION, PLANTID) VALUES ('T12D', '保養課', 'T12')");
		ExpPMTmp exp = new ExpPMTmp(template("t12-pm.xls", "範本"));
		exp.writeToExcel("pmnum='T12P1'");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exp.saveExcelFile(out);
		HSSFWorkbook wb = readBack(out);
		HSSFSheet pm = wb.getSheet("PM");
		// FREQUENCY 3 and MONTHS sit in their columns and Y marks the F_TACASE 1 column.
		assertEquals("U|T12P1|月保養|||||||Y||||N|||3|MONTHS|N||||", row(pm, 2));
		assertEquals(12, pm.getDataValidations().size());
		assertTrue(wb.isSheetHidden(wb.getSheetIndex("部門代碼")));
		HSSFSheet types = wb.getSheet("工單類型代碼");
		boolean listed = false;
		// The type sheet is scanned for the code and description row, since its position is not
		// fixed.
		for (Row r : types) {
			listed |= "T12PM|預防保養|".equals(row(types, r.getRowNum()));
		}
		assertTrue(listed);
		// The department name spans as many rows as its sheet holds, at least one.
		assertEquals("部門代碼!$A$1:$A$" + Math.max(1, wb.getSheet("部門代碼").getPhysicalNumberOfRows()),
				wb.getName("部門代碼").getRefersToFormula());
	}

	@Test
	public void workOrderWithItsChildrenAndFailureLists() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, DESCRIPTION, LOCATION, FAILURECODE, SITEID) VALUES ('T12WO1', '大修', 'T12L1', 'T12PUMP', 'M70')",
				"INSERT INTO WORKORDER (WONUM, DESCRIPTION, PARENT, FAILURECODE, SITEID) VALUES ('T12WO1-1', '換軸封', 'T12WO1', 'T12PUMP', 'M70')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('T12L1', 'M70', '進料泵')",
				"INSERT INTO FAILURECODE (FAILURECODE, DESCRIPTION) VALUES ('T12PUMP', '泵浦'), ('T12P01', '洩漏')",
				"INSERT INTO FAILURELIST (FAILURECODE, PARENT, TYPE) VALUES ('T12PUMP', NULL, NULL)",
				"INSERT INTO FAILURELIST (FAILURECODE, PARENT, TYPE) SELECT 'T12P01', FAILURELIST, 'PROBLEM' FROM FAILURELIST WHERE FAILURECODE = 'T12PUMP'",
				"INSERT INTO MATUSETRANS (REFWO, SITEID, ITEMNUM, DESCRIPTION, QUANTITY) VALUES ('T12WO1-1', 'M70', 'T12I1', '軸封', 2)",
				"INSERT INTO WPMATERIAL (WONUM, SITEID, ITEMNUM, ITEMQTY) VALUES ('T12WO1-1', 'M70', 'T12I1', 3)");
		ExpWOTmp exp = new ExpWOTmp(template("t12-wo.xls", "範本"));
		// The work order exporter takes a bare work order number and names its data sheet after
		// it.
		exp.writeToExcel("T12WO1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exp.saveExcelFile(out);
		HSSFWorkbook wb = readBack(out);
		HSSFSheet main = wb.getSheet("T12WO1");
		assertEquals("WO|母工單|T12WO1|大修||||", row(main, 0));
		assertEquals("WO.LOC|設備位置|T12L1|進料泵||||", row(main, 1));
		assertEquals("CWO|T12WO1-1|換軸封|||||", row(main, 6));
		// Planned quantity 3.00 comes from WPMATERIAL and used 2.00 from MATUSETRANS.
		assertEquals("MA|T12I1|軸封|||3.00|2.00|", row(main, 9));
		// Each problem is listed under its failure code with a bracketed label; the name
		// FailureProblem_T12PUMP points at that one label cell in column B.
		assertEquals("T12PUMP|[T12P01] 洩漏|T12P01|洩漏|", row(wb.getSheet("FailureProblem"), 0));
		assertEquals("FailureProblem!$B$1:$B$1", wb.getName("FailureProblem_T12PUMP").getRefersToFormula());
		assertEquals(1, main.getDataValidations().size());
		assertTrue(main.isColumnHidden(0));
		assertNotNull(wb.getSheet("異常模式"));
	}

	@Test
	public void assetsWithSpecsSubUnitsAndSpareParts() throws Exception {
		sql("INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, CLASSIFICATIONID, PARENT) VALUES ('T12CS', 'Q9-PU', NULL)",
				"INSERT INTO CLASSIFICATION (CLASSIFICATIONID, DESCRIPTION) VALUES ('Q9-PU', '泵浦')",
				"INSERT INTO ASSETATTRIBUTE (ASSETATTRID, DESCRIPTION) VALUES ('Q9_FLOW', '流量')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, DESCRIPTION, CLASSSTRUCTUREID, STATUS) VALUES ('T12A1', 'M70', '進料泵', 'T12CS', 'OPERATING')",
				"INSERT INTO ASSETSPEC (ASSETNUM, SITEID, ASSETATTRID, MEASUREUNITID, ALNVALUE) VALUES ('T12A1', 'M70', 'Q9_FLOW', 'M3', '5')",
				"INSERT INTO F_AMSUBUNIT (ASSETNUM, SUBUNIT, DESCRIPTION, SITEID) VALUES ('T12A1', 'SU1', '馬達', 'M70')",
				"INSERT INTO F_AMMI (ASSETNUM, SUBUNIT, MI, DESCRIPTION) VALUES ('T12A1', 'SU1', 'M01', '軸承'), ('T12A1', 'SU1', 'M02', '風扇')",
				"INSERT INTO SPAREPART (ASSETNUM, ITEMNUM, DESCRIPTION, QUANTITY, F_SUBUNIT, F_AMMIID)"
						+ " SELECT 'T12A1', 'T12I1', '油封', 2, 'SU1', F_AMMIID FROM F_AMMI WHERE ASSETNUM = 'T12A1' AND MI = 'M01'");
		ExpAssetTmp exp = new ExpAssetTmp(template("t12-asset.xls", "TEMP"));
		exp.writeToExcel("assetnum='T12A1'");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exp.saveExcelFile(out);
		HSSFWorkbook wb = readBack(out);
		HSSFSheet asset = wb.getSheet("ASSET");
		// Spec columns follow F_MFGMODEL: row 0 holds the attribute id and description, row 1 the
		// id and description with :值.
		assertTrue(row(asset, 0).endsWith("|F_MFGMODEL|Q9_FLOW|流量|"));
		assertTrue(row(asset, 1).endsWith("|Q9_FLOW|流量:值|"));
		assertEquals("U|T12A1|進料泵|Q9-PU|||||OPERATING||||M3|5|", row(asset, 2));
		HSSFSheet subunits = wb.getSheet("子系統-組件");
		// M02 without a spare part comes before M01 with its part T12I1 and quantity 2.0.
		assertEquals("T12A1|Q9-PU|SU1|馬達|M02|風扇|", row(subunits, 2));
		assertEquals("T12A1|Q9-PU|SU1|馬達|M01|軸承|T12I1|油封|2.0|", row(subunits, 3));
		// The template's TEMP sheet is hidden in the output.
		assertTrue(wb.isSheetHidden(wb.getSheetIndex("TEMP")));
		assertEquals(4, asset.getDataValidations().size());
		assertTrue(new String(exp.getOutputFileName().getBytes("ISO8859-1"), "Big5").matches("設備_Q9-PU-\\d{14}\\.xls"));
		// The no-argument constructor plus initExcel on a File gives the same ASSET row, read from
		// the exporter's wb field without saving.
		exp = new ExpAssetTmp();
		exp.initExcel(new File(template("t12-asset.xls", "TEMP")));
		exp.writeToExcel("assetnum='T12A1'");
		assertEquals("U|T12A1|進料泵|Q9-PU|||||OPERATING||||M3|5|", row(exp.wb.getSheet("ASSET"), 2));
	}
}
