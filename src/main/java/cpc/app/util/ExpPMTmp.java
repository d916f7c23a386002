/*
 * Builds a preventive-maintenance export as an .xls workbook. A template workbook is loaded first.
 * The export then replaces the template's first sheet with a new "PM" sheet that has two header
 * rows: English field names, then Chinese labels. Below the headers it writes one row per PM
 * record matching a where clause. Job plans, departments, work types and work-order statuses are
 * read by SQL into "code;description" lists, written to hidden sheets and exposed as named ranges,
 * and drop-down validations pointing at those names or at fixed lists are attached to the data
 * columns. The expected call order is: the file-name constructor (which loads the workbook and
 * sets the server and user info), then writeToExcel, then saveExcelFile. Header building shares
 * column indexes through m_PMIdxMap, and the query step shares lookup lists through the list
 * fields.
 */
package cpc.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ExpPMTmp {
	/**
	 * Labels written to sheet row 1. Position i labels the same column as EXCEL_COLUMN_NAME_EN[i],
	 * so both arrays must keep the same length (22) and the same order.
	 */
	final String[] EXCEL_COLUMN_NAME_CH = { "新增/修改/刪除", "預防保養", "分類說明", "設備群組/路線", "設備位置", "設備", "所屬部門", "成本中心", "成本編號", "屬大修案件", "工作計劃",
			"工單類型", "工單狀態", "需現場確認", "受理部門", "計畫員", "週期", "單位", "使用前次工作單的開始資訊來計算下一個到期頻率", "預估的下一個到期日", "提前/展延日期", "INSP結構" };

	/**
	 * Field names written to sheet row 0. Their positions become the column indexes in m_PMIdxMap,
	 * so ACTTYPE is column 0, PMNUM is 1 and so on, up to ZZ_CLASS at 21.
	 */
	final String[] EXCEL_COLUMN_NAME_EN = { "ACTTYPE", "PMNUM", "DESCRIPTION", "ROUTE", "LOCATION", "ASSETNUM", "F_OWNERDEPT", "F_COSTCENTER",
			"F_COSTNUM", "F_TACASE", "JPNUM", "F_WORKTYPE", "WOSTATUS", "F_CONFIRM", "F_DEPT", "F_PLANNER", "FREQUENCY", "FREQUNIT", "USETARGETDATE",
			"NEXTDATE", "EXTDATE", "ZZ_CLASS" };

	/**
	 * PM attributes read from each record. Each one is placed through m_PMIdxMap, so the order of
	 * this array does not affect the layout, and a name missing from the header map is skipped.
	 */
	final String[] PM_COLUMN = { "PMNUM", "DESCRIPTION", "ROUTE", "LOCATION", "ASSETNUM", "F_OWNERDEPT", "F_COSTCENTER", "F_COSTNUM", "F_TACASE",
			"JPNUM", "F_WORKTYPE", "WOSTATUS", "F_CONFIRM", "F_DEPT", "F_PLANNER", "FREQUENCY", "FREQUNIT", "USETARGETDATE", "NEXTDATE", "EXTDATE",
			"ZZ_CLASS" };

	/**
	 * Values offered in the column-0 drop-down. Exported rows are pre-filled with "U".
	 */
	final String[] ACTION_TYPE = { "A", "U", "D" };

	MXServer m_Server = null;
	UserInfo m_UI = null;
	MboSetRemote m_PMSet = null;
	HSSFWorkbook m_WB = null;
	/**
	 * Maps header field name to 0-based column index. It is rebuilt on every export in doInitSheet
	 * and filled only for the sheet named "PM".
	 */
	HashMap<String, Integer> m_PMIdxMap = null;
	ArrayList<String> m_Dept = null;
	ArrayList<String> m_Type = null;

	/**
	 * Validation rules built in setConstraintData and setDropDownList, then attached to the PM
	 * sheet in doExpPM.
	 */
	DVConstraint m_ActionConstraint = null;
	DVConstraint m_F_TACaseConstraint = null;
	DVConstraint m_JPNUMConstraint = null;
	DVConstraint m_F_DeptConstraint = null;
	DVConstraint m_F_WorkTypeConstraint = null;
	DVConstraint m_WOStatusConstraint = null;
	DVConstraint m_F_ConfirmConstraint = null;
	DVConstraint m_FrequencyConstraint = null;
	DVConstraint m_FrequencyUnitConstraint = null;
	DVConstraint m_UseTargetDateConstraint = null;

	/**
	 * Raw "code;description" entries read by setDropDownColumn. They are reset by doCleanTempData
	 * before each fill.
	 */
	private ArrayList<String> m_jpnumList = new ArrayList<String>();
	private ArrayList<String> m_workTypeList = new ArrayList<String>();
	private ArrayList<String> m_deptList = new ArrayList<String>();
	private ArrayList<String> m_woStatusList = new ArrayList<String>();
	/**
	 * Default site and organisation from the PM set's profile. They are set in doExpPM before
	 * doInitSheet, because the work-type query embeds them.
	 */
	protected String m_defaultSiteid = "";
	protected String m_defaultOrgid = "";

	MXLogger m_Mylog = null;

	/**
	 * Sets up only the logger; the server, user info and workbook stay null.
	 */
	public ExpPMTmp() throws RemoteException, MXException {
		System.out.println("### ExpPMTmp 2023/05/18 ###");
		m_Mylog = MXLoggerFactory.getLogger("maximo.application.plusgpm");
		m_Mylog.error("***************** ExpPMTmp Class init => " + "OK!");
	}

	/**
	 * Loads the Excel template workbook from the given file.
	 * 
	 * @param fileName
	 * @throws MXException
	 */
	public ExpPMTmp(String fileName) throws MXException, IOException {
		m_Mylog = MXLoggerFactory.getLogger("maximo.application.plusgpm");
		m_Mylog.error("*********** ExpPMTmp Class init with filename =>");
		m_Mylog.error("*********** ExpPMTmp fileName =>" + fileName);

		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		// The language code is set on the system user info before any MBO set is fetched with it.
		m_UI.setLangCode("ZHT");
		FileInputStream fis = new FileInputStream(fileName);
		// The stream is parsed completely into m_WB by getExcelFile.
		getExcelFile(fis);
		m_Mylog.error("*********** ExpPMTmp Class init with filename => " + "OK!");
	}

	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException {
		m_Mylog.debug("*********** getExcelFile init =>");
		// Reads the whole .xls into memory, replacing any workbook loaded earlier.
		m_WB = new HSSFWorkbook(is);
		m_Mylog.error("*********** getExcelFile init => " + "OK!");
	}

	public void writeToExcel(String qbeStr) throws Exception {
		// Without a loaded workbook the call returns without exporting anything.
		if (m_WB == null)
			return;
		m_Mylog.error("*********** writeToExcel init =>");
		m_Mylog.error("*********** qbeStr => " + qbeStr);

		doExpPM(qbeStr);
		m_Mylog.error("*********** writeToExcel init => " + "OK!");
	}

	public File getTmpFile() throws RemoteException, MXException, IOException {
		m_Mylog.error("********* getTempFile init =>");
		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "預防保養.xls";
		File fTmp = new File(tmpPath + tmpFileName);
		m_Mylog.error("********* getTempFile =>" + fTmp.getAbsolutePath());
		// Returns null when the template is absent, so callers must check the result.
		if (!fTmp.exists()) {
			m_Mylog.error("no this temple file =>" + fTmp.getAbsolutePath());
			return null;
		}
		m_Mylog.error("********* getTempFile init => " + "OK!");
		return fTmp;
	}

	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {
		// The timestamp has second resolution, so exports made in different seconds get distinct
		// names.
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		String filename = "預防保養_-" + dlDate + ".xls";
		// Encodes the name as Big5 and reads those bytes back as ISO8859-1, one char per byte, so
		// writing the string out as ISO8859-1 reproduces the Big5 bytes exactly.
		return new String(filename.getBytes("Big5"), "ISO8859-1");
	}

	public void saveExcelFile(OutputStream fos) throws Exception {
		// Closes the stream it is given; callers must not write to it afterwards.
		m_WB.write(fos);
		fos.close();
	}

	public void saveExcelFile(String fileName) throws Exception {
		// The stream opened here is closed by the overload it calls.
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}

	public byte[] getBytesFromFile(File file) throws IOException {
		// Get the size of the file
		InputStream is = new FileInputStream(file);
		// The file length is cast to int, so only files smaller than Integer.MAX_VALUE bytes fit
		// in the array.
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked, so the loop continues until the array is full or
		// read returns -1 at end of file.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	/**
	 * Runs the whole export into m_WB: it queries PM records, rebuilds the sheets, writes the rows
	 * and then attaches validations. The raw-SQL connection opened here is used by
	 * setDropDownColumn and is closed in finally whether or not the export succeeds.
	 */
	void doExpPM(String qbeStr) throws Exception {
		ConnectionKey conKey = m_UI.getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		try {
			m_Mylog.error("********* doExpPM init =>");

			m_PMSet = m_Server.getMboSet("PM", m_UI);
			// With an empty qbeStr the set keeps its default where clause.
			if (!StringUtil.isEmpty(qbeStr)) {
				m_PMSet.setWhere(qbeStr);
			}

			m_PMSet.setFlag(39, true);
			m_PMSet.setLogLargFetchResultDisabled(true);
			// Must run before doInitSheet, since setDropDownColumn builds its work-type SQL from
			// these two values.
			m_defaultSiteid = m_PMSet.getProfile().getDefaultSite();
			m_defaultOrgid = m_PMSet.getProfile().getDefaultOrg();
			int pmMboSetCount = m_PMSet.count();
			m_Mylog.error("********* m_PMSet.count() ==> [ " + pmMboSetCount + " ]");

			// Must precede row writing and the validation setup, because it builds m_PMIdxMap and
			// every constraint field those steps read.
			doInitSheet(dbs);

			// Export
			HSSFSheet pmSheet = m_WB.getSheet("PM");
			setCellValueToSheet(pmSheet, m_PMSet, PM_COLUMN);

			// Records occupy rows 2 to count+1. For example, 5 records fill rows 2–6, and
			// validations cover rows 2–7. With 0 or 1 records, only row 2 is covered.
			int endIdx = 0;
			if (pmMboSetCount <= 1)
				endIdx = 0;
			else
				endIdx = pmMboSetCount;

			// Row and column bounds are 0-based and inclusive; column 0 is the ACTTYPE column.
			CellRangeAddressList actiontype_regions = new CellRangeAddressList(2, 2 + endIdx, 0, 0);
			HSSFDataValidation actiontype_data = new HSSFDataValidation(actiontype_regions, m_ActionConstraint);
			// Each key looked up here appears in EXCEL_COLUMN_NAME_EN, so unboxing the result
			// finds a value.
			int ftacaseIdx = m_PMIdxMap.get("F_TACASE");
			CellRangeAddressList ftacase_regions = new CellRangeAddressList(2, 2 + endIdx, ftacaseIdx, ftacaseIdx);
			HSSFDataValidation ftacase_data = new HSSFDataValidation(ftacase_regions, m_F_TACaseConstraint);
			int f_ownerdeptIdx = m_PMIdxMap.get("F_OWNERDEPT");
			CellRangeAddressList f_ownerdept_regions = new CellRangeAddressList(2, 2 + endIdx, f_ownerdeptIdx, f_ownerdeptIdx);
			HSSFDataValidation f_ownerdept_data = new HSSFDataValidation(f_ownerdept_regions, m_F_DeptConstraint);
			// Cost-centre cells use the same department list as the owner-department and
			// department cells.
			int f_costcenterIdx = m_PMIdxMap.get("F_COSTCENTER");
			CellRangeAddressList f_costcenter_regions = new CellRangeAddressList(2, 2 + endIdx, f_costcenterIdx, f_costcenterIdx);
			HSSFDataValidation f_costcenter_data = new HSSFDataValidation(f_costcenter_regions, m_F_DeptConstraint);
			int f_deptIdx = m_PMIdxMap.get("F_DEPT");
			CellRangeAddressList f_dept_regions = new CellRangeAddressList(2, 2 + endIdx, f_deptIdx, f_deptIdx);
			HSSFDataValidation f_dept_data = new HSSFDataValidation(f_dept_regions, m_F_DeptConstraint);

			int f_worktypeIdx = m_PMIdxMap.get("F_WORKTYPE");
			CellRangeAddressList f_worktype_regions = new CellRangeAddressList(2, 2 + endIdx, f_worktypeIdx, f_worktypeIdx);
			HSSFDataValidation f_worktype_data = new HSSFDataValidation(f_worktype_regions, m_F_WorkTypeConstraint);
			int wostatusIdx = m_PMIdxMap.get("WOSTATUS");
			CellRangeAddressList wostatus_regions = new CellRangeAddressList(2, 2 + endIdx, wostatusIdx, wostatusIdx);
			HSSFDataValidation wostatus_data = new HSSFDataValidation(wostatus_regions, m_WOStatusConstraint);

			int f_confirmIdx = m_PMIdxMap.get("F_CONFIRM");
			CellRangeAddressList f_confirm_regions = new CellRangeAddressList(2, 2 + endIdx, f_confirmIdx, f_confirmIdx);
			HSSFDataValidation f_confirm_data = new HSSFDataValidation(f_confirm_regions, m_F_ConfirmConstraint);
			int jpnumIdx = m_PMIdxMap.get("JPNUM");
			CellRangeAddressList jpnum_regions = new CellRangeAddressList(2, 2 + endIdx, jpnumIdx, jpnumIdx);
			HSSFDataValidation jpnum_data = new HSSFDataValidation(jpnum_regions, m_JPNUMConstraint);
			int frequncyIdx = m_PMIdxMap.get("FREQUENCY");
			CellRangeAddressList frequency_regions = new CellRangeAddressList(2, 2 + endIdx, frequncyIdx, frequncyIdx);
			HSSFDataValidation frequency_data = new HSSFDataValidation(frequency_regions, m_FrequencyConstraint);
			int frequnitIdx = m_PMIdxMap.get("FREQUNIT");
			CellRangeAddressList frequnit_regions = new CellRangeAddressList(2, 2 + endIdx, frequnitIdx, frequnitIdx);
			HSSFDataValidation frequnit_data = new HSSFDataValidation(frequnit_regions, m_FrequencyUnitConstraint);
			int usetargetdateIdx = m_PMIdxMap.get("USETARGETDATE");
			CellRangeAddressList usetargetdate_regions = new CellRangeAddressList(2, 2 + endIdx, usetargetdateIdx, usetargetdateIdx);
			HSSFDataValidation usetargetdate_data = new HSSFDataValidation(usetargetdate_regions, m_UseTargetDateConstraint);

			pmSheet.addValidationData(actiontype_data);
			pmSheet.addValidationData(ftacase_data);
			pmSheet.addValidationData(f_ownerdept_data);
			pmSheet.addValidationData(f_costcenter_data);
			pmSheet.addValidationData(f_dept_data);
			pmSheet.addValidationData(f_worktype_data);
			pmSheet.addValidationData(wostatus_data);
			pmSheet.addValidationData(f_confirm_data);
			pmSheet.addValidationData(frequency_data);
			pmSheet.addValidationData(frequnit_data);
			pmSheet.addValidationData(jpnum_data);
			pmSheet.addValidationData(usetargetdate_data);

			// The set is closed only after rows and validations are done, since
			// setCellValueToSheet iterates it.
			m_PMSet.setLogLargFetchResultDisabled(false);
			m_PMSet.close();

			m_Mylog.error("********* doExpPM init => " + "OK!");
		} catch (Exception e) {
			throw e;
		} finally {
			dbs.close();
		}
	}

	/**
	 * Writes one sheet row per record, starting at row 2 below the two header rows. Each row gets
	 * "U" in column 0 and then the string form of every mapped attribute. Rows are written only
	 * when the sheet is named "PM"; for any other sheet the records are iterated but nothing is
	 * written.
	 */
	void setCellValueToSheet(HSSFSheet hssfSheet, MboSetRemote mboSet, String[] ColumnArray) throws RemoteException, MXException {
		m_Mylog.error("********* setCellValueToSheet init => " + hssfSheet.getSheetName());

		int locIndex_X = 2;
		int locIndex_Y = 0;
		m_Mylog.error("********* setCellValueToSheet mboSet.getName() => " + mboSet.getName());
		MboRemote currMbo = mboSet.moveFirst();
		while (currMbo != null) {
			Row row = null;
			Cell cell = null;

			if (hssfSheet.getSheetName().equals("PM")) {
				HSSFRow hSSFRow = hssfSheet.createRow(locIndex_X);
				cell = hSSFRow.createCell(0);
				cell.setCellValue("U");
				for (locIndex_Y = 0; locIndex_Y < ColumnArray.length; locIndex_Y++) {
					if (m_PMIdxMap.get(ColumnArray[locIndex_Y]) != null) {
						cell = hSSFRow.createCell(m_PMIdxMap.get(ColumnArray[locIndex_Y]));
						// Cells are forced to string type, so numbers and dates land as the text
						// getString returns rather than as Excel numbers or dates.
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(currMbo.getString(ColumnArray[locIndex_Y]));
					}
				}
				locIndex_X += 1;
			}
			currMbo = mboSet.moveNext();
		}
		m_Mylog.error("********* setCellValueToSheet init => " + "OK!");
	}

	/**
	 * Rebuilds the workbook layout for one export. The template's first sheet is dropped, a fresh
	 * "PM" sheet is appended, the lookup lists are reset and refilled, the headers and index map
	 * are written, and the hidden lookup sheets and constraints are created. The lists must be
	 * filled before setConstraintData, which turns them into hidden sheets.
	 */
	void doInitSheet(DBShortcut dbs) throws Exception {
		m_Mylog.error("********* doInitSheet init =>");
		// Delete original sheet
		m_WB.removeSheetAt(0);

		m_PMIdxMap = new HashMap<String, Integer>();

		// Create new sheet
		m_WB.createSheet("PM");

		doCleanTempData();
		setDropDownColumn(dbs);

		m_PMSet.setLogLargFetchResultDisabled(true);
		initSheetColumnHeader(m_WB.getSheet("PM"), EXCEL_COLUMN_NAME_EN, EXCEL_COLUMN_NAME_CH);
		m_PMSet.setLogLargFetchResultDisabled(false);

		setConstraintData(dbs);
		m_Mylog.error("********** doInitSheet init => " + "OK!");
	}

	private void doCleanTempData() throws RemoteException, MXException {
		m_jpnumList = new ArrayList<String>();
		m_workTypeList = new ArrayList<String>();
		m_deptList = new ArrayList<String>();
		m_woStatusList = new ArrayList<String>();
	}

	/**
	 * Creates the fixed Y/N and frequency-unit lists directly. It then turns the four SQL-filled
	 * lists into hidden sheets, and setDropDownList assigns the matching constraint fields.
	 */
	void setConstraintData(DBShortcut dbs) throws Exception {
		m_Mylog.error("********** setConstrainData init =>");

		// TMP Array
		String[] szF_TACASE_Array = { "Y", "N" };
		String[] szF_CONFIRM_Array = { "Y", "N" };
		String[] szUseTargetDate_Array = { "Y", "N" };
		String[] szFrequencyUnit_Array = { "DAYS", "WEEKS", "MONTHS", "YEARS" };

		// 新增/修改/刪除
		m_ActionConstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);

		// 大修
		m_F_TACaseConstraint = DVConstraint.createExplicitListConstraint(szF_TACASE_Array);

		// 要現場確認
		m_F_ConfirmConstraint = DVConstraint.createExplicitListConstraint(szF_CONFIRM_Array);

		// 週期單位
		m_FrequencyUnitConstraint = DVConstraint.createExplicitListConstraint(szFrequencyUnit_Array);

		// 用使用前次工作單的開始資訊來計算下一個到期頻率
		m_UseTargetDateConstraint = DVConstraint.createExplicitListConstraint(szUseTargetDate_Array);

		// 週期
		m_FrequencyConstraint = DVConstraint.createNumericConstraint(DVConstraint.ValidationType.INTEGER, DVConstraint.OperatorType.GREATER_OR_EQUAL, "0", null);

		// 工作計畫代碼
		setDropDownList("工作計劃代碼", m_jpnumList.toArray(new String[m_jpnumList.size()]));

		// 部門代碼
		setDropDownList("部門代碼", m_deptList.toArray(new String[m_deptList.size()]));

		// 工單類型代碼
		setDropDownList("工單類型代碼", m_workTypeList.toArray(new String[m_workTypeList.size()]));

		// 工單狀態代碼
		setDropDownList("工單狀態代碼", m_woStatusList.toArray(new String[m_woStatusList.size()]));
		m_Mylog.error("********** setConstrainData init => " + "OK!");
	}

	/**
	 * Returns one attribute from every record of the named set as an array, which is empty when
	 * nothing matches. An empty szSQLWhere keeps the set's default filter; a null one fails at
	 * equals.
	 */
	String[] getDropDownListContent(String szMboSetName, String szMboColumn, String szSQLWhere) throws RemoteException, MXException {
		m_Mylog.error("********** setDropDownListContent init =>");

		MboSetRemote mboSet = m_Server.getMboSet(szMboSetName, m_UI);
		if (!szSQLWhere.equals(""))
			mboSet.setWhere(szSQLWhere);
		mboSet.setFlag(39, true);
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();

		MboRemote currMbo = mboSet.moveFirst();
		while (currMbo != null) {
			szDropDownArrayList.add(currMbo.getString(szMboColumn));
			currMbo = mboSet.moveNext();
		}
		mboSet.close();
		m_Mylog.error("********** setDropDownListContent init => " + "OK!");
		return szDropDownArrayList.toArray(new String[szDropDownArrayList.size()]);
	}

	/**
	 * Writes the values down column A of a new hidden sheet and defines a workbook name equal to
	 * the sheet name covering A1 to the last value, for example A1:A4 for four values. The
	 * returned constraint refers to that name.
	 */
	DVConstraint setDropDownListConstraint(String columnName, String[] listContentArray) throws Exception {
		// Create Hidden Sheet
		HSSFSheet hiddenSheet = m_WB.createSheet(columnName);
		int shtindex = m_WB.getSheetIndex(columnName);
		m_WB.setSheetHidden(shtindex, true);

		Row row = null;
		Cell cell = null;

		for (int i = 0; i < listContentArray.length; i++) {
			HSSFRow hSSFRow = hiddenSheet.createRow(i);
			cell = hSSFRow.createCell(0);
			cell.setCellValue(listContentArray[i]);
		}

		HSSFName hSSFName = m_WB.createName();
		hSSFName.setNameName(columnName);
		hSSFName.setRefersToFormula(columnName + "!$A$1:$A$" + listContentArray.length);
		m_Mylog.error("********** setDropDownListConstraint namedCell.getRefersToFormula() => " + hSSFName.getRefersToFormula());

		return DVConstraint.createFormulaListConstraint(columnName);
	}

	/**
	 * Row 0 holds the English names and row 1 holds the labels. For the sheet named "PM" each name
	 * is also mapped to its column, for example F_TACASE to 9.
	 */
	void initSheetColumnHeader(HSSFSheet hssfSheet, String[] excelColumnArray_EN, String[] excelColumnArray_CH) {
		int Idx_Y = 0;
		Row row1 = null;
		Row row2 = null;
		Cell tmpCell = null;

		HSSFRow hSSFRow1 = hssfSheet.createRow(0);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_EN.length; Idx_Y++) {
			tmpCell = hSSFRow1.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);
			if (hssfSheet.getSheetName().equals("PM")) {
				m_PMIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
				m_Mylog.error("********** initSheetColumnHeader m_PMIdxMap => " + excelColumnArray_EN[Idx_Y] + ", " + Idx_Y);
			}
		}

		HSSFRow hSSFRow2 = hssfSheet.createRow(1);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_CH.length; Idx_Y++) {
			tmpCell = hSSFRow2.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_CH[Idx_Y]);
		}
	}

	/**
	 * Runs four lookup queries and stores each result row as "code;description". Work-type codes
	 * go through String.valueOf, so a null code becomes the text "null"; the other fields go
	 * through StringUtil.emptyStr. Any exception is printed and swallowed, so the export continues
	 * with whatever lists were filled.
	 */
	private void setDropDownColumn(DBShortcut dbs) throws Exception {
		try {
			// In SQL, AND binds tighter than OR, so this matches worktype 'PM' on its own, or
			// CAL1/INSP1 rows in the default org and site.
			String szSQL = "select wotype ,description FROM f_worktype Where worktype='PM' or wotype in ('CAL1', 'INSP1') and orgid ='" + m_defaultOrgid + "' and siteid ='" + m_defaultSiteid + "' order by worktype ";
			ResultSet rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_workTypeList.add(String.valueOf(rs.getString(1)) + ";" + rs.getString(2));
			}

			rs.close();
			dbs.commit();
			szSQL = "select value, description from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('HISTEDIT', 'COMP', 'CLOSE', 'CAN') order by value ";
			rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_woStatusList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}

			rs.close();
			dbs.commit();
			// plantid is selected only to order departments by plant, then by department.
			szSQL = "select deptid, description, plantid from f_dept order by plantid, deptid";
			System.out.println("********** setDropDownColumn szSQL==>" + szSQL);
			rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_deptList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}

			rs.close();
			dbs.commit();
			szSQL = "select jpnum, description from jobplan order by jpnum";
			rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_jpnumList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}

			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes each "code;description" entry to a new hidden sheet, splitting on ";" so the code
	 * lands in column A and the description in column B. For example, "PM01;Routine" fills
	 * A="PM01" and B="Routine". A description that itself contains ";" spills into further
	 * columns, and trailing empty parts are dropped by split. The sheet name is then assigned to
	 * the matching constraint field.
	 */
	private void setDropDownList(String shtname, String[] datas) throws Exception {
		// Create Hidden Sheet
		HSSFSheet hidden = m_WB.createSheet(shtname);
		int shtindex = m_WB.getSheetIndex(shtname);
		m_WB.setSheetHidden(shtindex, true);

		Row row = null;
		Cell cell = null;

		int length = datas.length;

		for (int i = 0; i < length; i++) {
			String[] tmpAry = datas[i].split(";");

			if (tmpAry != null) {
				HSSFRow hSSFRow = hidden.createRow(i);

				for (int j = 0; j < tmpAry.length; j++) {
					cell = hSSFRow.createCell(j);
					cell.setCellValue(tmpAry[j]);
				}
			}
		}

		HSSFName hSSFName = m_WB.createName();
		hSSFName.setNameName(shtname);
		// An empty list still gets the range A1:A1, so the name refers to a valid one-cell range.
		int dataCnt = datas.length == 0 ? 1 : datas.length;
		// The named range covers column A only, so the drop-down offers codes while the
		// descriptions stay beside them on the hidden sheet.
		hSSFName.setRefersToFormula(shtname + "!$A$1:$A$" + dataCnt);
		// A sheet name outside these four creates the sheet and name but leaves every constraint
		// field unchanged.
		if (shtname == "工作計劃代碼") {
			m_JPNUMConstraint = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "部門代碼") {
			m_F_DeptConstraint = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "工單類型代碼") {
			m_F_WorkTypeConstraint = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "工單狀態代碼") {
			m_WOStatusConstraint = DVConstraint.createFormulaListConstraint(shtname);
		}
	}
}
