/*
 * Exports route records and their stops into an .xls workbook as two editable sheets. A template
 * is loaded first, by the file constructor, getExcelFile or initExcel, then writeToExcel runs
 * doExpRoute. doExpRoute queries ROUTES, swaps the template's first sheet for ROUTE and ROUTE_STOP
 * sheets with header rows, writes one row per route and per stop from row 2, and adds dropdown
 * validations. saveExcelFile then writes it out. The header step fills the column index maps that
 * the writers and validations read, so it must run before them.
 */
package cpc.app.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ExpRouteTmp {

	/**
	 * The ROUTE sheet uses three parallel arrays: the English names become hidden row 0 and the
	 * index map keys, the Chinese labels become row 1, and the widths are in characters.
	 */
	final String EXCEL_ROUTE_COLUMN_NAME_CH[] = {"新增/修改/刪除", "設備群組/路線", "工作說明", "屬大修", "工單為多個設備"};
	final String EXCEL_ROUTE_COLUMN_NAME_EN[] = {"ACTTYPE", "ROUTE", "DESCRIPTION", "F_TACASE", "ROUTESTOPSBECOME"};
	final int EXCEL_ROUTE_COLUMN_WIDTH[] = {17, 16, 60, 9, 18};
	/**
	 * Fields read from each route; ACTTYPE is absent because column 0 is always written as U.
	 */
	final String ROUTE_COLUMN[] = {"ROUTE", "DESCRIPTION", "F_TACASE", "ROUTESTOPSBECOME"};
	final String EXCEL_ROUTESTOP_COLUMN_NAME_CH[] = {"設備群組/路線", "*順序", "*設備位置", "*工作說明", "備註", "規格", "搭架", "保溫",
			"退火", "油漆"};
	final String EXCEL_ROUTESTOP_COLUMN_NAME_EN[] = {"ROUTE", "STOPSEQUENCE", "LOCATION", "DESCRIPTION", "F_NOTE",
			"ZZ_SPEC", "ZZ_SCAFFOLD", "ZZ_KWARM", "ZZ_ANNEAL", "ZZ_PAINT"};
	final int EXCEL_ROUTESTOP_COLUMN_WIDTH[] = {16, 8, 20, 36, 30, 30, 6, 6, 6, 6};
	final String ROUTESTOP_COLUMN[] = {"ROUTE", "STOPSEQUENCE", "LOCATION", "DESCRIPTION", "F_NOTE", "ZZ_SPEC",
			"ZZ_SCAFFOLD", "ZZ_KWARM", "ZZ_ANNEAL", "ZZ_PAINT"};
	/**
	 * Choices for the dropdown on column 0 of the ROUTE sheet.
	 */
	final String ACTION_TYPE[] = {"A", "U", "D"};
	MXServer m_Server;
	UserInfo m_UI;
	MboSetRemote m_RouteSet;
	HSSFWorkbook m_WB;
	HSSFCellStyle m_CellStyle;
	/**
	 * Both maps go from English header name to column index, rebuilt by doInitSheet and null
	 * before it.
	 */
	HashMap<String, Integer> m_RouteIdxMap;
	HashMap<String, Integer> m_RouteStopIdxMap;
	HashMap<String, HSSFSheet> m_LocExcelSheetMap;
	int m_RouteStopMboSetCount;
	int m_RouteMboSetCount;
	ArrayList<String> m_Dept;
	ArrayList<String> m_Type;
	DVConstraint m_ActionConstraint;
	DVConstraint m_F_TACaseConstraint;
	DVConstraint m_RouteStopBecomeConstraint;
	DVConstraint m_JPNUMConstraint;

	/**
	 * Queries run as the system user with language code ZHT. The workbook stays null until a
	 * template is loaded, and writeToExcel does nothing until then.
	 */
	public ExpRouteTmp() throws RemoteException, MXException {
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		m_RouteSet = null;
		m_WB = null;
		m_CellStyle = null;
		m_RouteIdxMap = null;
		m_RouteStopIdxMap = null;
		m_LocExcelSheetMap = null;
		m_RouteStopMboSetCount = 0;
		m_RouteMboSetCount = 0;
		m_Dept = null;
		m_Type = null;
		m_ActionConstraint = null;
		m_F_TACaseConstraint = null;
		m_RouteStopBecomeConstraint = null;
		m_JPNUMConstraint = null;
	}

	public ExpRouteTmp(String fileName) throws MXException, IOException {
		this();
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis);
	}

	/**
	 * Replaces any loaded workbook with one parsed from the stream. It also builds the style
	 * shared by every written cell: thin borders on all sides, text format "@" and wrapped text.
	 */
	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException {
		m_WB = new HSSFWorkbook(is);
		HSSFDataFormat hSSFDataFormat = m_WB.createDataFormat();
		m_CellStyle = m_WB.createCellStyle();
		m_CellStyle.setBorderBottom(BorderStyle.THIN);
		m_CellStyle.setBorderTop(BorderStyle.THIN);
		m_CellStyle.setBorderRight(BorderStyle.THIN);
		m_CellStyle.setBorderLeft(BorderStyle.THIN);
		m_CellStyle.setDataFormat(hSSFDataFormat.getFormat("@"));
		m_CellStyle.setWrapText(true);
	}

	public void writeToExcel(String qbeStr) throws MXException, IOException, Exception {
		if (m_WB == null) {
			return;
		} else {
			doExpRoute(qbeStr);
			return;
		}
	}

	/**
	 * Returns the fixed template path if that file exists, otherwise null.
	 */
	public File getTmpFile() throws RemoteException, MXException, IOException {
		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "\u8A2D\u5099\u7FA4\u7D44\u8DEF\u7DDA.xls";
		File fTmp = new File((new StringBuilder()).append(tmpPath).append(tmpFileName).toString());
		if (!fTmp.exists()) {
			return null;
		} else {
			return fTmp;
		}
	}

	/**
	 * Unlike getExcelFile, this leaves m_CellStyle as it was and does not rebuild it.
	 */
	public void initExcel(File excelFile) throws IOException {
		byte fileBytes[] = getBytesFromFile(excelFile);
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		m_WB = new HSSFWorkbook(fs);
	}

	/**
	 * Appends a 14-digit local timestamp to a fixed prefix. The name is then encoded as Big5 and
	 * re-read as ISO8859-1, so each Big5 byte becomes one char of the result.
	 */
	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {
		String dlDate = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
		String filename = (new StringBuilder("\u8A2D\u5099\u7FA4\u7D44\u8DEF\u7DDA_-")).append(dlDate).append(".xls")
				.toString();
		return new String(filename.getBytes("Big5"), "ISO8859-1");
	}

	/**
	 * Closes the given stream after writing, so the caller cannot reuse it.
	 */
	public void saveExcelFile(OutputStream fos) throws Exception {
		m_WB.write(fos);
		fos.close();
	}

	public void saveExcelFile(String fileName) throws MXException, IOException, Exception {
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}

	/**
	 * Sizes the array by file.length() cast to int. The loop repeats until the array is full or
	 * read returns -1 at end of stream.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		long length = file.length();
		byte bytes[] = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		for (; offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0; offset += numRead)
			;
		is.close();
		return bytes;
	}

	/**
	 * An empty qbeStr exports every route. The count is taken before the sheets are built so the
	 * validation ranges can be sized from it.
	 */
	void doExpRoute(String qbeStr) throws MXException, IOException, Exception {
		m_RouteSet = m_Server.getMboSet("ROUTES", m_UI);
		if (!StringUtil.isEmpty(qbeStr))
			m_RouteSet.setWhere(qbeStr);
		m_RouteSet.setFlag(39L, true);
		m_RouteSet.setLogLargFetchResultDisabled(true);
		m_RouteMboSetCount = m_RouteSet.count();
		doInitSheet();
		HSSFSheet routeSheet = m_WB.getSheet("ROUTE");
		HSSFSheet routestopSheet = m_WB.getSheet("ROUTE_STOP");
		ArrayList<String[]> ColumnArrayLList = new ArrayList<String[]>();
		ColumnArrayLList.add(ROUTE_COLUMN);
		ColumnArrayLList.add(ROUTESTOP_COLUMN);
		setCellValueToSheet(m_WB, m_RouteSet, ColumnArrayLList);
		// Validation covers data rows 2 to 2+count-1; with 3 routes that is rows 2 to 4. With no
		// route it still covers row 2, so the empty template keeps its lists.
		CellRangeAddressList actiontype_regions = new CellRangeAddressList(2, 2 + Math.max(1, m_RouteMboSetCount) - 1, 0, 0);
		HSSFDataValidation actiontype_data = new HSSFDataValidation(actiontype_regions, m_ActionConstraint);
		// These lookups need F_TACASE and ROUTESTOPSBECOME in EXCEL_ROUTE_COLUMN_NAME_EN; without
		// them get returns null and intValue throws.
		int ftacaseIdx = m_RouteIdxMap.get("F_TACASE").intValue();
		CellRangeAddressList ftacase_regions = new CellRangeAddressList(2, 2 + Math.max(1, m_RouteMboSetCount) - 1, ftacaseIdx,
				ftacaseIdx);
		HSSFDataValidation ftacase_data = new HSSFDataValidation(ftacase_regions, m_F_TACaseConstraint);
		int routestopbecomeIdx = m_RouteIdxMap.get("ROUTESTOPSBECOME").intValue();
		CellRangeAddressList routestopbecome_regions = new CellRangeAddressList(2, 2 + Math.max(1, m_RouteMboSetCount) - 1,
				routestopbecomeIdx, routestopbecomeIdx);
		HSSFDataValidation routestopbecome_data = new HSSFDataValidation(routestopbecome_regions,
				m_RouteStopBecomeConstraint);
		routeSheet.addValidationData(actiontype_data);
		routeSheet.addValidationData(ftacase_data);
		routeSheet.addValidationData(routestopbecome_data);
		autoAdjustSheetSize(routeSheet, EXCEL_ROUTE_COLUMN_WIDTH);
		autoAdjustSheetSize(routestopSheet, EXCEL_ROUTESTOP_COLUMN_WIDTH);
		m_RouteSet.setLogLargFetchResultDisabled(false);
		m_RouteSet.close();
	}

	/**
	 * Hides row 0, so only the Chinese labels show. Widths are in 1/256 of a character, so 17
	 * becomes 4352. Columns past the width array are auto-sized instead.
	 */
	void autoAdjustSheetSize(HSSFSheet sheet, int columnsWidth[]) {
		if (sheet == null)
			return;
		HSSFRow hSSFRow = sheet.getRow(0);
		if (hSSFRow == null)
			return;
		hSSFRow.setZeroHeight(true);
		for (int i = 0; i <= hSSFRow.getLastCellNum(); i++)
			if (i < columnsWidth.length) {
				sheet.setColumnWidth(i, columnsWidth[i] * 256);
			} else {
				sheet.autoSizeColumn(i);
			}

	}

	/**
	 * Both sheets start at row 2. The stop counter is never reset per route, so the stops of all
	 * routes follow each other on ROUTE_STOP in route order. A field is written only if its name
	 * is a key in the sheet's index map.
	 */
	void setCellValueToSheet(HSSFWorkbook hssfWorkBook, MboSetRemote mboSet, ArrayList<String[]> ColumnArrayLList)
			throws RemoteException, MXException {
		int routeIndex_X = 2;
		int routeIndex_Y = 0;
		int routestopIndex_X = 2;
		int routestopIndex_Y = 0;
		HSSFSheet routeSheet = hssfWorkBook.getSheet("ROUTE");
		HSSFSheet routestopSheet = hssfWorkBook.getSheet("ROUTE_STOP");
		String routeColumnArray[] = ColumnArrayLList.get(0);
		String routestopColumnArray[] = ColumnArrayLList.get(1);
		for (MboRemote currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet.moveNext()) {
			Row row = null;
			Cell cell = null;
			if (routeSheet != null) {
				HSSFRow hSSFRow = routeSheet.createRow(routeIndex_X);
				cell = hSSFRow.createCell(0);
				cell.setCellValue("U");
				cell.setCellStyle(m_CellStyle);
				for (routeIndex_Y = 0; routeIndex_Y < routeColumnArray.length; routeIndex_Y++)
					if (m_RouteIdxMap.get(routeColumnArray[routeIndex_Y]) != null) {
						cell = hSSFRow.createCell(m_RouteIdxMap.get(routeColumnArray[routeIndex_Y]).intValue());
						cell.setCellType(1);
						cell.setCellValue(currMbo.getString(routeColumnArray[routeIndex_Y]));
						cell.setCellStyle(m_CellStyle);
					}

				routeIndex_X++;
			}
			MboSetRemote subMboSet = currMbo.getMboSet("ROUTE_STOP");
			for (MboRemote subMbo = subMboSet.moveFirst(); subMbo != null; subMbo = subMboSet.moveNext())
				if (routestopSheet != null) {
					// A row is created for each stop even when routestopSheet is null, and the
					// counter only advances when the sheet exists.
					HSSFRow hSSFRow = routestopSheet.createRow(routestopIndex_X);
					for (routestopIndex_Y = 0; routestopIndex_Y < routestopColumnArray.length; routestopIndex_Y++) {
						String szColumnName = routestopColumnArray[routestopIndex_Y];
						String cellVal;
						if (m_RouteStopIdxMap.get(szColumnName) != null) {
							cellVal = subMbo.getString(szColumnName);
							cell = hSSFRow
									.createCell(m_RouteStopIdxMap.get(szColumnName).intValue());
							cell.setCellType(1);
							cell.setCellStyle(m_CellStyle);
							// 勾選欄位只在值為Y時標示V
							if (!"ZZ_SCAFFOLD".equals(szColumnName) && !"ZZ_KWARM".equals(szColumnName)
									&& !"ZZ_ANNEAL".equals(szColumnName) && !"ZZ_PAINT".equals(szColumnName))
								cell.setCellValue(cellVal);
							else if ("Y".equals(cellVal))
								cell.setCellValue("V");
						}
					}

					routestopIndex_X++;
				}

		}

		// With 5 stops written, routestopIndex_X ends at 7, giving (7-2)+1 = 6.
		m_RouteStopMboSetCount = (routestopIndex_X - 2) + 1;
	}

	/**
	 * Removes sheet 0 of the template, so the template needs at least one sheet. ROUTE and
	 * ROUTE_STOP must not already exist there, or createSheet rejects the duplicate name.
	 */
	void doInitSheet() throws RemoteException, MXException, Exception {
		m_WB.removeSheetAt(0);
		m_RouteIdxMap = new HashMap<String, Integer>();
		m_RouteStopIdxMap = new HashMap<String, Integer>();
		m_WB.createSheet("ROUTE");
		m_WB.createSheet("ROUTE_STOP");
		m_RouteSet.setLogLargFetchResultDisabled(true);
		initSheetColumnHeader(m_WB.getSheet("ROUTE"), EXCEL_ROUTE_COLUMN_NAME_EN, EXCEL_ROUTE_COLUMN_NAME_CH);
		initSheetColumnHeader(m_WB.getSheet("ROUTE_STOP"), EXCEL_ROUTESTOP_COLUMN_NAME_EN,
				EXCEL_ROUTESTOP_COLUMN_NAME_CH);
		m_RouteSet.setLogLargFetchResultDisabled(false);
		setConstraintData();
	}

	/**
	 * Y/N and CHILD/MULTI are fixed lists. The job plan list takes JPNUM from every JOBPLAN row,
	 * since the empty where clause applies no filter.
	 */
	void setConstraintData() throws RemoteException, MXException, Exception {
		String szF_TACASE_Array[] = {"Y", "N"};
		String szROUTESTOPSBECOME_Array[] = {"CHILD", "MULTI"};
		String szJPNUM_Array[] = getDropDownListContent("JOBPLAN", "JPNUM", "");
		m_ActionConstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		m_F_TACaseConstraint = DVConstraint.createExplicitListConstraint(szF_TACASE_Array);
		m_RouteStopBecomeConstraint = DVConstraint.createExplicitListConstraint(szROUTESTOPSBECOME_Array);
		m_JPNUMConstraint = setDropDownListConstraint("JPNUM", szJPNUM_Array);
	}

	/**
	 * Adds one entry per row in set order, keeping duplicates; a set with no rows yields an empty
	 * array.
	 */
	String[] getDropDownListContent(String szMboSetName, String szMboColumn, String szSQLWhere)
			throws RemoteException, MXException {
		MboSetRemote mboSet = m_Server.getMboSet(szMboSetName, m_UI);
		if (!szSQLWhere.equals(""))
			mboSet.setWhere(szSQLWhere);
		mboSet.setFlag(39L, true);
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();
		for (MboRemote currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet.moveNext())
			szDropDownArrayList.add(currMbo.getString(szMboColumn));

		mboSet.close();
		return szDropDownArrayList.toArray(new String[szDropDownArrayList.size()]);
	}

	/**
	 * Can run only once per workbook for a given columnName, since the sheet and the defined name
	 * would both repeat.
	 */
	DVConstraint setDropDownListConstraint(String columnName, String listContentArray[]) throws Exception {
		// 清單內容寫入隱藏工作表，再以名稱參照作為下拉選單來源
		HSSFSheet hiddenSheet = m_WB.createSheet(columnName);
		int shtindex = m_WB.getSheetIndex(columnName);
		m_WB.setSheetHidden(shtindex, true);
		Row row = null;
		Cell cell = null;
		for (int i = 0; i < listContentArray.length; i++) {
			HSSFRow hSSFRow = hiddenSheet.createRow(i);
			cell = hSSFRow.createCell(0);
			cell.setCellValue(listContentArray[i]);
			cell.setCellStyle(m_CellStyle);
		}

		HSSFName hSSFName = m_WB.createName();
		hSSFName.setNameName(columnName);
		// The name refers to column A, rows 1 to N, on the hidden sheet; with 40 job plans that is
		// JPNUM!$A$1:$A$40. An empty list still refers to row 1.
		hSSFName.setRefersToFormula((new StringBuilder(String.valueOf(columnName))).append("!$A$1:$A$")
				.append(Math.max(1, listContentArray.length)).toString());
		DVConstraint constraint = DVConstraint.createFormulaListConstraint(columnName);
		return constraint;
	}

	/**
	 * Writes the English names to row 0 and the Chinese labels to row 1. Map entries go only to
	 * the map matching the sheet name; any other sheet gets headers but fills no map.
	 */
	void initSheetColumnHeader(HSSFSheet hssfSheet, String excelColumnArray_EN[], String excelColumnArray_CH[]) {
		int Idx_Y = 0;
		Cell tmpCell = null;
		HSSFRow hSSFRow = hssfSheet.createRow(0);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_EN.length; Idx_Y++) {
			tmpCell = hSSFRow.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);
			tmpCell.setCellStyle(m_CellStyle);
			if (hssfSheet.getSheetName().equals("ROUTE"))
				m_RouteIdxMap.put(excelColumnArray_EN[Idx_Y], Integer.valueOf(Idx_Y));
			else if (hssfSheet.getSheetName().equals("ROUTE_STOP"))
				m_RouteStopIdxMap.put(excelColumnArray_EN[Idx_Y], Integer.valueOf(Idx_Y));
		}

		hSSFRow = hssfSheet.createRow(1);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_CH.length; Idx_Y++) {
			tmpCell = hSSFRow.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_CH[Idx_Y]);
			tmpCell.setCellStyle(m_CellStyle);
		}

	}
}
