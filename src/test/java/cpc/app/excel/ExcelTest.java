/*
 * Exercises the workbook writers and readers. MboExcel layouts are loaded by class name as the
 * import/export page loads them, and ZzJsonExcel reports are configured by a JSON long description
 * plus an SQL query in ZZ_JSON_EXCEL. The plain Excel writer and the import side (setMboFromJson,
 * getCellValueAsString) are covered too. Every workbook is written to a byte array and parsed
 * again with POI, so the assertions read the saved file, not the objects in memory.
 */
package cpc.app.excel;

import static cpc.HostData.count;
import static cpc.HostData.external;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import cpc.app.excel.interfaces.Excel;
import cpc.app.excel.interfaces.MboExcel;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExcelTest {

	/** The layout as the host's import/export page loads it: by class name, for export. */
	private static MboExcel layout(String name) throws Exception {
		// The layout class name is appended to MBO_EXCEL_PACKAGE_PATH and built with the (boolean,
		// boolean) constructor, passing true twice.
		return (MboExcel) Class.forName(MboExcel.MBO_EXCEL_PACKAGE_PATH + name)
				.getConstructor(boolean.class, boolean.class).newInstance(true, true);
	}

	/**
	 * Writes the rows of the opened set into the layout, then reads the serialized bytes back as a
	 * new workbook.
	 */
	private static XSSFWorkbook export(String name, String object, String where) throws Exception {
		MboExcel layout = layout(name);
		layout.writeExcel(set(object, null, where));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		layout.writeOutputStream(out);
		return new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * Returns null when the row or the cell is missing. A numeric cell would make POI's
	 * getStringCellValue throw, so it is used only on text cells.
	 */
	private static String text(Sheet sheet, int row, int col) {
		Row r = sheet.getRow(row);
		Cell cell = r == null ? null : r.getCell(col);
		return cell == null ? null : cell.getStringCellValue();
	}

	/** "range=list" of each validation of the sheet. */
	private static List<String> validations(XSSFSheet sheet) {
		List<String> list = new ArrayList<>();
		for (DataValidation dv : sheet.getDataValidations()) {
			// Only the first region of each validation is used. An explicit list is joined with
			// commas, and a range list falls back to its formula, for example
			// "G2:G202=_櫃別_!$A$1:$A$2".
			CellRangeAddress range = dv.getRegions().getCellRangeAddress(0);
			String items = dv.getValidationConstraint().getExplicitListValues() == null
					? dv.getValidationConstraint().getFormula1()
					: String.join(",", dv.getValidationConstraint().getExplicitListValues());
			list.add(range.formatAsString() + "=" + items);
		}
		return list;
	}

	private static ZzJsonExcel report(long id, String json, String query) throws Exception {
		// Stores the report row and its JSON long description under the same id. Single quotes in
		// the query are doubled, but the JSON is inserted as it is, so it must hold no single
		// quote.
		sql("INSERT INTO ZZ_JSON_EXCEL (ZZ_JSON_EXCELID, EXCEL_ID, NAME, SQL, HASLD) VALUES (" + id + ", 'X8R" + id
				+ "', 'report', '" + query.replace("'", "''") + "', 1)",
				"INSERT INTO LONGDESCRIPTION (LDOWNERTABLE, LDOWNERCOL, LDKEY, LDTEXT) VALUES ('ZZ_JSON_EXCEL', 'DESCRIPTION', "
						+ id + ", '" + json + "')");
		// The row is cast to ZzJsonExcel, the object class this set returns for ZZ_JSON_EXCEL.
		return (ZzJsonExcel) set("ZZ_JSON_EXCEL", null, "zz_json_excelid=" + id).getMbo(0);
	}

	private static XSSFWorkbook written(ZzJsonExcel report) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.writeOutputStream(out);
		return new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void jsonReportWritesTheQueryRowsUnderItsTitles() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('X8L1', 'X8A', 'd1'), ('X8L2', 'X8A', 'd2')");
		ZzJsonExcel report = report(880001, "{\"fileName\":\"LOCLIST\",\"sheetName\":\"LOC\",\"defaultColumnWidth\":12,"
				+ "\"titles\":[{\"location\":\"位置\"},{\"DESCRIPTION\":\"說明\"}]}",
				"SELECT LOCATION, DESCRIPTION FROM LOCATIONS WHERE LOCATION LIKE 'X8L%' ORDER BY LOCATION");
		try {
			// Reading the inputs before parseJSON is refused with the message below.
			report.isExistedInputConfig();
			fail("the inputs were read before the layout was parsed");
		} catch (MXApplicationException e) {
			assertEquals("ZzJsonExcel需先呼叫parseJSON(), 才能讀取JSON配置內容。", e.getParameters()[0]);
		}
		report.parseJSON();
		assertEquals("LOCLIST", report.getFileName());
		assertFalse(report.isExistedInputConfig());
		// A report without inputs is written with null parameters.
		report.writeExcel(null);

		Sheet sheet = written(report).getSheet("LOC");
		assertEquals("位置", text(sheet, 0, 0));
		assertEquals("說明", text(sheet, 0, 1));
		assertEquals("X8L1", text(sheet, 1, 0));
		assertEquals("d2", text(sheet, 2, 1));
		// A last row index of 2 means the header plus the two matching locations.
		assertEquals(2, sheet.getLastRowNum());
		assertEquals("LOCATION", sheet.getRow(0).getCell(0).getCellComment().getString().getString());

		sql("INSERT INTO LOGINTRACKING (LOGINID, ATTEMPTDATE) VALUES ('X8N1', NULL), ('X8N2', '2024-03-05 08:30:00')");
		ZzJsonExcel logins = report(880004, "{\"titles\":[{\"LOGINID\":\"帳號\"},{\"ATTEMPTDATE\":\"日期\"}]}",
				"SELECT LOGINID, ATTEMPTDATE FROM LOGINTRACKING WHERE LOGINID LIKE 'X8N%' ORDER BY LOGINID");
		logins.parseJSON();
		logins.writeExcel(null);
		// With no sheetName in the JSON the sheet is called "sheet1".
		sheet = written(logins).getSheet("sheet1");
		// A null date becomes an empty string, and a timestamp becomes the text "2024/03/05".
		assertEquals("", text(sheet, 1, 1));
		assertEquals("2024/03/05", text(sheet, 2, 1));

		ZzJsonExcel counts = report(880005, "{\"titles\":[{\"CURRENTCOUNT\":\"次數\"}]}", "SELECT 7 AS CURRENTCOUNT");
		counts.parseJSON();
		counts.writeExcel(null);
		// A numeric column is written as a number cell: 7 is read back with getNumericCellValue.
		assertEquals(7, written(counts).getSheet("sheet1").getRow(1).getCell(0).getNumericCellValue(), 0);
	}

	@Test
	public void jsonReportBindsItsInputsAndRefusesUnknownOnes() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('X8I1', 'X8B', 'b'), ('X8I2', 'X8C', 'c'),"
				+ " ('X8I3', 'X8B', 'b3'), ('X8I4', 'X8D', 'd')");
		ZzJsonExcel report = report(880002, "{\"titles\":[{\"LOCATION\":\"位置\"}],\"inputs\":{"
				+ "\"SITEID\":{\"label\":\"廠\",\"required\":\"true\",\"sql_format\":true,\"sql_replace\":{\"a\":\"b\"},"
				+ "\"domain\":{\"domain_id\":\" D1 \",\"source_attr\":\"value\",\"lookup\":\"x\"}},"
				+ "\"LOCATION\":{\"sql_format\":\"true\"}}}",
				"SELECT LOCATION FROM LOCATIONS WHERE SITEID IN (:SITEID) AND LOCATION <> :LOCATION ORDER BY LOCATION");
		report.parseJSON();
		assertTrue(report.isExistedInputConfig());
		// The input list order is not relied on, so SITEID is picked by its name.
		ZzJsonInput site = report.getInputConfigList().get(0).getInputName().equals("SITEID")
				? report.getInputConfigList().get(0) : report.getInputConfigList().get(1);
		assertTrue(site.isRequired() && site.isSqlFormat());
		assertEquals("b", site.getSqlReplace()[1]);
		assertEquals("D1", site.getDomainId());

		Map<String, Object> params = new LinkedHashMap<>();
		// The comma-separated value fills IN (:SITEID) with X8B and X8C. The third piece, with its
		// quote and OR, only matches as a literal, so X8I4 at X8D stays out; LOCATION <> 'X8I3'
		// removes X8I3, leaving X8I1 and X8I2.
		params.put("SITEID", "X8B, X8C, X8') OR SITEID LIKE ('X8%");
		params.put("LOCATION", "X8I3");
		report.writeExcel(params);
		Sheet sheet = written(report).getSheet("sheet1");
		assertEquals("X8I1", text(sheet, 1, 0));
		assertEquals("X8I2", text(sheet, 2, 0));
		assertEquals(2, sheet.getLastRowNum());

		// NOSUCH is not an attribute of ZZ_TEMP_INPUTS, so parseJSON fails with
		// CustomErrorWithParam and a message that names the field.
		ZzJsonExcel unknown = report(880003, "{\"titles\":[],\"inputs\":{\"NOSUCH\":{}}}", "SELECT 1");
		try {
			unknown.parseJSON();
			fail("an input that is no attribute of ZZ_TEMP_INPUTS was taken");
		} catch (MXApplicationException e) {
			assertEquals("CustomErrorWithParam", e.getErrorKey());
			String message = (String) e.getParameters()[0];
			assertTrue(message.startsWith("JSON解析錯誤：\n") && message.contains("JSON.inputs下的欄位名稱「NOSUCH」不存在"));
		}
	}

	@Test
	public void everyLayoutExportsItsColumnTitlesUnderTheActionColumn() throws Exception {
		// Pairs each layout class with the object it exports. The where "1=0" exports no rows, so
		// the sheet's last row is the column-title row.
		String[][] layouts = { { "SCEMboExcel", "LOCATIONS" }, { "LocationSafeCrielemMboExcel", "LOCATIONS" },
				{ "LoginTrackingMboExcel", "LOGINTRACKING" }, { "HazopRecNodeMboExcel", "ZZ_HAZOP_REC_NODE" },
				{ "PsmAuditContentMboExcel", "ZZ_PSM_AUDIT_CONTENT" }, { "PsmAuditResponseMboExcel", "ZZ_PSM_AUDIT_RESPONSE" },
				{ "PssrCheckListMboExcel", "ZZ_PSSR_CHECKLIST" }, { "CorRodeMboExcel", "ZZ_CORROSIVE_CIRCUIT" },
				{ "CorSysMboExcel", "ZZ_CORRODE_SYSTEM" }, { "CmlMboExcel", "INSPQUESTION" },
				{ "WOCmlMboExcel", "INSPFIELDRESULT" }, { "CmlCheckMboExcel", "INSPFIELDRESULT" },
				{ "PIDimportMboExcel", "ZZ_LOC_PID" }, { "PipeInfoMboExcel", "ZZ_PIPEMOREINFO" },
				{ "PipeLineMboExcel", "ZZ_PIPELINE" }, { "HazardMboExcel", "Hazard" } };
		for (String[] l : layouts) {
			List<String> titles = layout(l[0]).getExcelColumnTitleList();
			Sheet sheet = export(l[0], l[1], "1=0").getSheetAt(0);
			Row header = sheet.getRow(sheet.getLastRowNum());
			// Column 0 of the title row is the action column, and the layout's own titles follow
			// from column 1.
			assertEquals(l[0], "新增(A)/修改(U)/刪除(D)", header.getCell(0).getStringCellValue());
			for (int c = 0; c < titles.size(); c++) {
				assertEquals(l[0], titles.get(c), header.getCell(c + 1).getStringCellValue());
			}
			// getLastCellNum is one past the last cell index, so subtracting the action column
			// leaves the title count, which shows there are no extra columns.
			assertEquals(l[0], titles.size(), header.getLastCellNum() - 1);
		}
	}

	@Test
	public void sceExportPutsItsGroupTitlesAboveTheColumnsAndFlagsAsYesNo() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION, ZZ_SCE_IS_REGULATORY, ZZ_SCE_KEY_COUNT)"
				+ " VALUES ('X8SCE1', 'X8A', 'sce', 1, 3)");
		// In the SCE sheet, rows 0 to 3 hold group titles, row 4 holds the column titles and row 5
		// is the first data row.
		XSSFSheet sheet = export("SCEMboExcel", "LOCATIONS", "location='X8SCE1'").getSheet("工場SCE");
		assertEquals("關鍵設備", text(sheet, 0, 36));
		assertEquals("容器/儲槽/管線/閥門", text(sheet, 3, 5));
		assertEquals("位(置編)號", text(sheet, 4, 1));
		assertEquals("X8SCE1", text(sheet, 5, 1));
		// The regulatory flag 1 is written as "Y", and the next flag, left unset in the insert, as
		// "N".
		assertEquals("Y", text(sheet, 5, 5));
		assertEquals("N", text(sheet, 5, 6));
		assertEquals(3, sheet.getRow(5).getCell(39).getNumericCellValue(), 0);
		// Validations start at data row 6 in sheet numbering: the action column takes A, U and D,
		// and flag columns take Y and N.
		assertTrue(validations(sheet).contains("A6:A207=A,U,D"));
		assertTrue(validations(sheet).contains("F6:F207=Y,N"));
	}

	@Test
	public void loginExportWritesDatesAndNumbersInTheirFormats() throws Exception {
		sql("INSERT INTO LOGINTRACKING (ATTEMPTDATE, ATTEMPTRESULT, CURRENTCOUNT, LOGINID, MAXSESSIONUID, USERID)"
				+ " VALUES ('2024-03-05 08:30:00', 'FAILED', 2, 'X8U', 3000000000, 'X8U')");
		XSSFSheet sheet = export("LoginTrackingMboExcel", "LOGINTRACKING", "loginid='X8U'").getSheet("進出紀錄");
		assertEquals("嘗試日期", text(sheet, 0, 1));
		Cell date = sheet.getRow(1).getCell(1);
		// The date cell keeps a real date value, formatted as yyyy/MM/dd HH:mm.
		assertEquals("yyyy/MM/dd HH:mm", date.getCellStyle().getDataFormatString());
		assertEquals("2024-03-05 08:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getDateCellValue()));
		assertEquals(2, sheet.getRow(1).getCell(5).getNumericCellValue(), 0);
		// MAXSESSIONUID 3000000000, beyond the int range, is read back exactly as a numeric cell.
		assertEquals(3000000000d, sheet.getRow(1).getCell(8).getNumericCellValue(), 0);
		assertEquals("FAILED", text(sheet, 1, 2));
		assertEquals(15, sheet.getDefaultColumnWidth());
	}

	@Test
	public void drawingImportTemplateListsCountersAndSubdivisionsFromTheDrawingDatabase() throws Exception {
		// Points the drawing-database setting at an H2 database holding the counter and
		// subdivision tables that the template reads.
		external("mxe.db.link.圖件SQL", "x8drawing", "CREATE TABLE closet (櫃別 VARCHAR(10), 櫃名 VARCHAR(50))",
				"CREATE TABLE class2 (class2 VARCHAR(10), n_class2 VARCHAR(50))", "INSERT INTO closet VALUES ('K2', '二號櫃'), ('K1', '一號櫃')",
				"INSERT INTO class2 VALUES ('P01', '管線'), ('P1', '短碼'), ('E01', '電氣')").close();
		XSSFWorkbook wb = export("CpcTbMboExcel", "ZZ_CPC_TB_IMP_TMP", "1=0");
		XSSFSheet sheet = wb.getSheet("ZZ_CPC_TB_IMP_TMP");
		// This import template's action column offers only "新增(A)", as the validation "A2:A202=A"
		// also shows.
		assertEquals("新增(A)", text(sheet, 0, 0));
		assertTrue(wb.isSheetHidden(wb.getSheetIndex("_櫃別_")));
		// The counters sit in a hidden sheet sorted by code: K1 comes first although K2 was
		// inserted first.
		assertEquals("K1", text(wb.getSheet("_櫃別_"), 0, 0));
		assertEquals("一號櫃", text(wb.getSheet("_櫃別_"), 0, 1));
		// Of the three subdivision codes only two rows are written, with P01 second and the code
		// P1 not among them.
		assertEquals("P01", text(wb.getSheet("_細項_"), 1, 0));
		assertEquals(1, wb.getSheet("_細項_").getLastRowNum());
		List<String> validations = validations(sheet);
		assertTrue(validations.contains("A2:A202=A"));
		// The counter and subdivision columns validate against ranges on the hidden sheets rather
		// than explicit lists.
		assertTrue(validations.contains("G2:G202=_櫃別_!$A$1:$A$2"));
		assertTrue(validations.contains("U2:U202=_細項_!$A$1:$A$2"));
		assertTrue(validations.contains("X2:X202=Y,N"));
	}

	@Test
	public void hazardExportGroupsItsTitlesAndListsTheMaterialStates() throws Exception {
		MboExcel corRode = layout("CorRodeMboExcel");
		XSSFWorkbook wb = export("HazardMboExcel", "Hazard", "1=0");
		XSSFSheet sheet = wb.getSheet("HAZARD");
		assertEquals("1.火災/爆炸危害", text(sheet, 0, 6));
		// The group title in row 0 spans G1:L1, and the column titles sit in row 1.
		assertTrue(sheet.getMergedRegions().stream().anyMatch(r -> r.formatAsString().equals("G1:L1")));
		assertEquals("*危害", text(sheet, 1, 1));
		XSSFSheet states = wb.getSheet("_ZZ_MATERIAL_STATUS_");
		assertTrue(wb.isSheetHidden(wb.getSheetIndex(states)));
		assertEquals("液體", text(states, 1, 0));
		// The material-state column validates against the three rows of the hidden sheet from data
		// row 3.
		assertTrue(validations(sheet).contains("F3:F203=_ZZ_MATERIAL_STATUS_!$A$1:$A$3"));

		// The CorRode layout, created before the hazard export and written after it, carries only
		// its own action-column validation.
		corRode.writeExcel(set("ZZ_CORROSIVE_CIRCUIT", null, "1=0"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		corRode.writeOutputStream(out);
		XSSFSheet corRodeSheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals("[A2:A202=A,U,D]", validations(corRodeSheet).toString());
	}

	@Test
	public void toJsonDescribesTheColumnsAndRefusesALayoutWithoutARequiredOne() throws Exception {
		// The JSON describes the 13 columns in order, each with its attribute, title and required
		// flag. The first column, CC_ID, is required and errLineObj is the string "{}".
		JSONObject json = new CorRodeMboExcel(false, false).toJSON();
		JSONObject first = (JSONObject) ((JSONArray) json.get("columnInfos")).get(0);
		assertEquals("CC_ID", first.get("attribute"));
		assertEquals("腐蝕迴路編號", first.get("title"));
		assertEquals(true, first.get("isRequired"));
		assertEquals(false, ((JSONObject) ((JSONArray) json.get("columnInfos")).get(1)).get("isRequired"));
		assertEquals(13, ((JSONArray) json.get("columnInfos")).size());
		assertEquals("CorRodeMboExcel", json.get("mboExcel"));
		assertEquals("ZZ_CORROSIVE_CIRCUITID", json.get("mboIdName"));
		assertEquals("{}", json.get("errLineObj"));
		try {
			// The object ZZ_CORROSIVE_CIRCUIT requires CC_ID, which this layout's columns lack, so
			// toJSON is refused with a message naming the column.
			new PsmAuditResponseMboExcel("ZZ_CORROSIVE_CIRCUIT").toJSON();
			fail("a layout without the required CC_ID was described");
		} catch (MXException e) {
			assertEquals("Mbo「ZZ_CORROSIVE_CIRCUIT] 的欄位：CC_ID(腐蝕迴路編號) 為必填欄位，實作MboExcel.settingColumnTitleData() 須加入該欄位",
					e.getErrorKey());
		}
	}

	@Test
	public void importSetsEachColumnOfARowFromItsParsedJson() throws Exception {
		MboSetRemote responses = set("ZZ_PSM_AUDIT_RESPONSE", null, "1=0");
		MboRemote response = responses.add();
		new PsmAuditResponseMboExcel("ZZ_PSM_AUDIT_RESPONSE").setMboFromJson(response, JSONObject.parse(
				"{\"PSM_AUDIT_NUM\":\"X8P1\",\"TYPE_SERIAL\":\"S1\",\"RES_NUM\":2,\"RES_DATE\":\"2024/01/02\",\"STATUS\":\"OK\"}"));
		responses.save();
		assertEquals(1, count("ZZ_PSM_AUDIT_RESPONSE",
				"PSM_AUDIT_NUM = 'X8P1' AND RES_NUM = 2 AND RES_DATE IS NULL AND DESCRIPTION IS NULL AND STATUS = 'OK'"));
	}

	@Test
	public void importCellsReadAsText() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		Row row = wb.createSheet().createRow(0);
		row.createCell(0).setCellValue("abc");
		row.createCell(1).setCellValue(12.0);
		row.createCell(2).setCellValue(1.5);
		row.createCell(3).setCellValue(3000000000.0);
		row.createCell(4).setCellValue(new java.util.GregorianCalendar(2024, 0, 2));
		XSSFCellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy/mm/dd"));
		row.getCell(4).setCellStyle(dateStyle);
		row.createCell(5).setCellValue(true);
		row.createCell(6).setCellFormula("B1");
		row.createCell(7).setCellFormula("A1");
		row.createCell(8);
		// Evaluating the workbook gives the formula cells their cached results, which the reader
		// returns.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		// Whole numbers lose ".0" ("12", and "3000000000" without an exponent), and a
		// date-formatted cell gives "2024/01/02". A numeric formula keeps "12.0", a text formula
		// gives "abc", and a blank cell gives "".
		String[] expected = { "abc", "12", "1.5", "3000000000", "2024/01/02", "true", "12.0", "abc", "" };
		for (int c = 0; c < expected.length; c++) {
			assertEquals(expected[c], MboExcel.getCellValueAsString(row.getCell(c)));
		}
		// A cell that was never created gives null, not an empty string.
		assertNull(MboExcel.getCellValueAsString(row.getCell(9)));
		wb.close();
	}

	@Test
	public void excelWritesJsonRowsUnderTheColumnTitles() throws Exception {
		Excel excel = new Excel();
		excel.addMboExcelColumn("A", "甲");
		excel.addMboExcelColumn("B", "乙");
		// The first array sets the column order and the second holds the rows, keyed by attribute.
		// Titles go in row 0 and values from row 1 of a sheet named DATA.
		excel.write((JSONArray) JSONObject.parse("{\"a\":[\"A\",\"B\"]}").get("a"),
				(JSONArray) JSONObject.parse("{\"r\":[{\"A\":\"1\",\"B\":\"x\"}]}").get("r"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		excel.writeOutputStream(out);
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("DATA");
		assertEquals("乙", text(sheet, 0, 1));
		assertEquals("1", text(sheet, 1, 0));
		assertEquals("x", text(sheet, 1, 1));
	}
}
