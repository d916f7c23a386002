/*
 * Builds an .xls export of one work order and its child work orders inside a workbook read from a
 * file. The String constructor loads the workbook and prepares three cell styles. writeToExcel
 * stores the work order number and calls exportData, which fetches the record and has initSheet
 * replace the first sheet with a main sheet named after that number, plus hidden pattern and
 * failure-code sheets and visible reference sheets. It then appends rows through createRow, driven
 * by the column-spec arrays below. Call saveExcelFile and getOutputFileName only after
 * writeToExcel, because both depend on the workbook and on m_WONUM.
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ExpWOTmp {
    // gwo
    final String[] WORKORDER_COLUMNS = new String[]{"WO", "母工單", "#WONUM", "#DESCRIPTION"};
    final String[] WORKORDER_LOCATION_COLUMNS = new String[]{"WO.LOC", "設備位置", "#LOCATION", "#LOCATION.DESCRIPTION"};
    /**
     * Header specs start with "" so their rows get an empty record ID, and the styling loop in
     * exportData gives those rows the light-blue header style. The blank entry at index 4 matches
     * the 3–4 merge applied to these rows.
     */
    final String[] WORKORDER_TIME_NOTES_HEADER = new String[]{"", "申請通知時間", "檢修開始時間", "檢修結束時間", "", "驗收完成時間", "修復記要"};
    final String[] WORKORDER_TIME_NOTES_COLUMNS = new String[]{"WO.TIME", "#F_ASSETSTATUS.ISO2", "#F_ASSETSTATUS.ISO3", "#F_ASSETSTATUS.ISO4", "", "#F_ASSETSTATUS.ISO5", "#F_REPAREMARK"};
    final String[] CHILD_WORKORDER_COLUMNS_HEADER = new String[]{"", "子工單", "工作說明", "設備位號編號", "設備位號說明", "設備編號", "設備說明"};
    final String[] CHILD_WORKORDER_COLUMNS = new String[]{"CWO", "#WONUM", "#DESCRIPTION", "#LOCATION", "#LOCATION.DESCRIPTION", "#ASSETNUM", "#ASSET.DESCRIPTION"};
    /**
     * This row is written with the overload that takes no Mbo, so the "#" entries at 2, 4 and 6
     * stay empty as input cells. Only the labels at 1, 3 and 5 are filled, and the colour map
     * highlights those same columns.
     */
    final String[] CHILD_WORKORDER_INPUT_COLUMNS = new String[]{"CWO.IN", "新設備編號", "#ASSETNUM_NEW", "廠牌", "#ASSETNUM_MANUFACTURER_NEW", "型號", "#ASSETNUM_F_MFGMODEL_NEW"};
    final String[] MATERIAL_COLUMNS_HEADER = new String[]{"", "材料編號", "說明", "", "倉庫", "計畫數量", "實際數量"};
    /**
     * Index 3 is blank because exportData merges columns 2–3 on material rows so the description
     * can span both.
     */
    final String[] MATERIAL_COLUMNS_DATA = new String[]{"MA", "#ITEMNUM", "#DESCRIPTION", "", "#STORELOC", "#WPMATERIAL.ITEMQTY", "#QUANTITY"};
    final String[] SERVICE_COLUMNS_HEADER = new String[]{"", "契約案號", "契約大項", "契約小項", "", "單位", "數量"};
    final String[] SERVICE_COLUMNS_DATA = new String[]{"SE", "#F_CONTRACT", "#F_CONTRACTSEQ1", "#F_CONTRACTSEQ2", "", "#F_UN", "#QUANTITY"};
    final String[] LABOR_COLUMNS_HEADER = new String[]{"", "員工編號", "施工日期", "工時", "", "開始時間", "結束時間"};
    final String[] LABOR_COLUMNS_DATA = new String[]{"LA", "#LABORCODE", "#STARTDATE", "#REGULARHRS", "", "#STARTTIME", "#FINISHTIME"};
    final String[] ASSETSTATUS_COLUMNS_HEADER = new String[]{"", "異常模式", "異常原因", "修復方式", "異常機制", "實際檢查方法", "損壞類型"};
    /**
     * Each code's position in this array is looked up with getIndexOf to place its dropdown
     * validation, so reordering entries also moves the validations.
     */
    final String[] ASSETSTATUS_COLUMNS_DATA = new String[]{"FA", "#F_ASSETSTATUS.PROBLEMCODE", "#F_ASSETSTATUS.CAUSECODE", "#F_ASSETSTATUS.REMEDYCODE", "#F_ASSETSTATUS.FAILMECHANISM", "#F_INSPRESULT.F_INSPMETHOD", "#F_INSPRESULT.F_DAMAGETYPE"};
    final String[] INSPRESULT_COLUMNS_HEADER = new String[]{"", "申請通知時間", "檢修開始時間", "檢修結束時間", "", "驗收完成時間"};
    /**
     * Indices 3 and 5 hold values and are merged with 4 and 6 respectively, which is why index 4
     * is blank.
     */
    final String[] INSPRESULT_COLUMNS_DATA = new String[]{"FI", "#ISO2", "#ISO3", "#ISO4", "", "#ISO5"};
    // reference
    final String FAILURE_PROBLEM_SHEET_NAME = "異常模式";
    final String[] FAILURE_PROBLEM_COLUMN_NAME = new String[]{"異常模式", "說明"};
    final String FAILURE_CAUSE_SHEET_NAME = "異常原因";
    final String[] FAILURE_CAUSE_COLUMN_NAME = new String[]{"異常原因", "說明"};
    final String FAILURE_REMEDY_SHEET_NAME = "修復方式";
    final String[] FAILURE_REMEDY_COLUMN_NAME = new String[]{"修復方式", "說明"};
    final String FAILMECH_SHEET_NAME = "異常機制";
    final String[] FAILMECH_COLUMN_NAME = new String[]{"異常機制", "說明"};
    final String INSPMETHOD_SHEET_NAME = "實際檢查方法";
    final String[] INSPMETHOD_COLUMN_NAME = new String[]{"實際檢查方法", "說明"};
    final String DAMAGETYPE_SHEET_NAME = "損壞類型";
    final String[] DAMAGETYPE_COLUMN_NAME = new String[]{"損壞類型", "說明"};

    MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
    final String TEMPLATE_EXCEL_FILEPATH = "C:\\DOCLINKS\\IMP\\";
    final String TEMPLATE_EXCEL_FILENAME = "預防保養.xls";

    /**
     * These serve both as hidden sheet names and as prefixes of workbook names. Category names
     * take the form "<prefix>_<failure code>", while the mechanism name is the bare constant.
     */
    final String FAILURE_PROBLEM = "FailureProblem";
    final String FAILURE_CAUSE = "FailureCause";
    final String FAILURE_REMEDY = "FailureRemedy";
    final String FAILURE_MECHANISM = "FailureMechanism";

    /**
     * Per-export state; one instance is meant to produce one workbook for one work order.
     */
    MXServer m_Server = null;
    UserInfo m_UI = null;
    HSSFWorkbook m_WB = null;
    HSSFCellStyle m_CellStyle = null;
    HSSFCellStyle m_CellStyleWithBackgroundColor = null;
    HSSFCellStyle m_CellStyleWithBackgroundColorYellow = null;
    MboRemote m_WOMbo = null;
    String m_WONUM = null;
    /**
     * Index of the next row createRow will add on the main sheet.
     */
    int m_currentMaxRow = 0;
    /**
     * One past the highest column index written through createCell; it bounds column auto-sizing
     * and the styling loop.
     */
    int m_currentMaxCol = 0;
    /**
     * Failure code categories whose named ranges were built in initSheet; exportData adds
     * dropdowns only for child work orders whose category is in this list.
     */
    ArrayList<String> m_FailureCodeCategoryExisted = new ArrayList<String>();

    /**
     * Leaves the workbook, server and user info null, so writeToExcel on this instance logs an
     * error and returns without doing anything.
     */
    public ExpWOTmp() throws RemoteException, MXException {
        m_Mylog.debug("***************** ExpWOTmp Class init => OK!");
    }

    /**
     * Uses the system user with the ZHT language code for all later Mbo reads. It then loads the
     * workbook and builds the cell styles from the given file.
     */
    public ExpWOTmp(String fileName) throws MXException, IOException {
        m_Mylog.debug("*********** ExpWOTmp Class init with filename =>");
        m_Mylog.debug("*********** ExpWOTmp fileName =>" + fileName);
        m_Server = MXServer.getMXServer();
        m_UI = m_Server.getSystemUserInfo();
        m_UI.setLangCode("ZHT");
        FileInputStream fis = new FileInputStream(fileName);
        initExcelFile(fis);
        m_Mylog.debug("*********** ExpJPTmp Class init with filename => OK!");
    }

    /**
     * Returns the template workbook from the fixed folder, or null when that file does not exist.
     */
    public File getTmpFile() throws RemoteException, MXException, IOException {
        m_Mylog.debug("********* getTmpFile => init");
        File fTmp = new File(TEMPLATE_EXCEL_FILEPATH + TEMPLATE_EXCEL_FILENAME);
        m_Mylog.debug("********* getTmpFile =>" + fTmp.getAbsolutePath());
        if (!fTmp.exists()) {
            m_Mylog.debug("no this template file =>" + fTmp.getAbsolutePath());
            return null;
        }
        m_Mylog.debug("********* getTmpFile => OK!");
        return fTmp;
    }

    /**
     * Returns after logging when no workbook is loaded or the number is empty. m_WONUM must be set
     * before exportData runs, because the main sheet's name comes from it.
     */
    public void writeToExcel(String wonum) throws RemoteException, MXException, Exception {
        m_Mylog.debug("*********** writeToExcel => init");
        if (m_WB == null) {
            m_Mylog.error("m_WB is null.");
            return;
        }
        if (StringUtil.isEmpty(wonum)) {
            m_Mylog.error("wonum is empty.");
            return;
        }
        m_Mylog.debug("*********** wonum => " + wonum);
        m_WONUM = wonum;

        // Escape single quotes so the work order number stays a literal in the where clause.
        String qbeStr = new StringBuilder("(WONUM = '").append(wonum.replace("'", "''")).append("')").toString();
        exportData(qbeStr);
        m_Mylog.debug("*********** writeToExcel => OK!");
    }

    /**
     * Produces a name of the form prefix + "<WONUM>-" + a "yyyyMMddHHmmss" timestamp + ".xls". The
     * work order segment is dropped when writeToExcel has not set a number.
     */
    public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {
        String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
        String filename = "大修工單_";
        if (!StringUtil.isEmpty(getMainSheetName())) {
            filename = filename + getMainSheetName() + "-";
        }
        filename = filename + dlDate + ".xls";
        // Encodes the name as Big5 and rereads the bytes as ISO-8859-1, so each char carries one
        // Big5 byte. The byte sequence then passes unchanged through any channel that encodes
        // strings as ISO-8859-1.
        filename = new String(filename.getBytes("Big5"), "ISO8859-1");
        return filename;
    }

    /**
     * Closes the stream it is given, so the caller must not reuse it after this call.
     */
    public void saveExcelFile(OutputStream fos) throws Exception {
        m_WB.write(fos);
        fos.close();
    }

    /**
     * Save output excel to local machine.
     *
     * @param fileName
     * @throws Exception
     */
    public void saveExcelFile(String fileName) throws Exception {
        // Creates or overwrites the file at that path, then writes the workbook to it through the
        // stream overload.
        FileOutputStream fos = new FileOutputStream(fileName);
        saveExcelFile(fos);
    }

    /**
     * All three styles share thin borders on every side and the "@" text format, so written values
     * display as text. They differ only in fill: none, light blue, or yellow.
     */
    private void initExcelFile(InputStream is) throws RemoteException, MXException, IOException {
        m_Mylog.debug("*********** initExcelFile => init");
        m_WB = new HSSFWorkbook(is);
        DataFormat fmt = m_WB.createDataFormat();
        m_CellStyle = m_WB.createCellStyle();
        m_CellStyle.setBorderBottom(BorderStyle.THIN);
        m_CellStyle.setBorderTop(BorderStyle.THIN);
        m_CellStyle.setBorderRight(BorderStyle.THIN);
        m_CellStyle.setBorderLeft(BorderStyle.THIN);
        m_CellStyle.setDataFormat(fmt.getFormat("@"));
        // with background color (light blue)
        m_CellStyleWithBackgroundColor = m_WB.createCellStyle();
        m_CellStyleWithBackgroundColor.setBorderBottom(BorderStyle.THIN);
        m_CellStyleWithBackgroundColor.setBorderTop(BorderStyle.THIN);
        m_CellStyleWithBackgroundColor.setBorderRight(BorderStyle.THIN);
        m_CellStyleWithBackgroundColor.setBorderLeft(BorderStyle.THIN);
        // Index 0 tells setColor to repurpose the LIGHT_BLUE palette slot when no exact match
        // exists.
        HSSFColor lightBlue = setColor((byte) 189, (byte) 215, (byte) 238, 0);
        m_CellStyleWithBackgroundColor.setFillForegroundColor(lightBlue.getIndex());
        m_CellStyleWithBackgroundColor.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        m_CellStyleWithBackgroundColor.setDataFormat(fmt.getFormat("@"));
        // with background color (yellow)
        m_CellStyleWithBackgroundColorYellow = m_WB.createCellStyle();
        m_CellStyleWithBackgroundColorYellow.setBorderBottom(BorderStyle.THIN);
        m_CellStyleWithBackgroundColorYellow.setBorderTop(BorderStyle.THIN);
        m_CellStyleWithBackgroundColorYellow.setBorderRight(BorderStyle.THIN);
        m_CellStyleWithBackgroundColorYellow.setBorderLeft(BorderStyle.THIN);
        // Index 1 repurposes the YELLOW palette slot instead, so the two custom colours never
        // overwrite each other.
        HSSFColor yellow = setColor((byte) 255, (byte) 255, (byte) 0, 1);
        m_CellStyleWithBackgroundColorYellow.setFillForegroundColor(yellow.getIndex());
        m_CellStyleWithBackgroundColorYellow.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        m_CellStyleWithBackgroundColorYellow.setDataFormat(fmt.getFormat("@"));

        m_Mylog.debug("*********** initExcelFile => OK!");
    }

    /**
     * Reuses an existing palette entry that exactly matches the RGB value. Otherwise it overwrites
     * a predefined slot: 0 selects light blue and 1 selects yellow. Any other index, or an
     * exception (which is logged), gives null.
     */
    private HSSFColor setColor(byte r, byte g, byte b, int paletteIndex) {
        HSSFPalette palette = m_WB.getCustomPalette();
        HSSFColor hssfColor = null;
        try {
            hssfColor = palette.findColor(r, g, b);
            if (hssfColor == null) {
                if (paletteIndex == 0) {
                    palette.setColorAtIndex(HSSFColor.HSSFColorPredefined.LIGHT_BLUE.getIndex(), r, g, b);
                    hssfColor = palette.getColor(HSSFColor.HSSFColorPredefined.LIGHT_BLUE
                            .getIndex());
                } else if (paletteIndex == 1) {
                    palette.setColorAtIndex(HSSFColor.HSSFColorPredefined.YELLOW.getIndex(), r, g, b);
                    hssfColor = palette.getColor(HSSFColor.HSSFColorPredefined.YELLOW
                            .getIndex());
                }
            }
        } catch (Exception e) {
            m_Mylog.error(e);
        }
        return hssfColor;
    }


    /**
     * Returns the named sheet, creating an empty one when none exists, so callers never receive
     * null.
     */
    private HSSFSheet getSheet(String name) {
        if (m_WB.getSheet(name) == null) {
            return m_WB.createSheet(name);
        }
        return m_WB.getSheet(name);
    }

    private HSSFSheet getSheet() {
        return getSheet(getMainSheetName());
    }

    /**
     * The main sheet is named after the work order number, so this returns null until writeToExcel
     * has set it.
     */
    private String getMainSheetName() {
        return m_WONUM;
    }

    /**
     * Rows are appended strictly in sequence on the main sheet. Each call advances
     * m_currentMaxRow, so rows are never revisited by index.
     */
    private Row createRow() {
        return getSheet().createRow(m_currentMaxRow++);
    }

    /**
     * Widens m_currentMaxCol to cover column i. For example, a cell created at index 6 makes the
     * width 7.
     */
    private Cell createCell(Row row, int i) {
        if (i >= m_currentMaxCol) m_currentMaxCol = i + 1;
        return row.createCell(i);
    }

    /**
     * Linear search; returns false for an empty array.
     */
    private boolean contains(int[] arr, int key) {
        for (int element : arr) {
            if (element == key) return true;
        }
        return false;
    }

    /**
     * Opens a direct database connection for the reference-sheet queries and closes it in finally
     * whatever happens. The Mbo reads go through m_Server and m_UI instead.
     */
    private void exportData(String qbeStr) throws Exception {
        ConnectionKey conKey = m_UI.getConnectionKey();
        DBShortcut dbs = new DBShortcut();
        dbs.connect(conKey);
        try {
            m_Mylog.debug("********* exportData => init");
            MboSetRemote workorderMboSet = m_Server.getMboSet("WORKORDER", m_UI);
            if (!StringUtil.isEmpty(qbeStr)) workorderMboSet.setWhere(qbeStr);
            workorderMboSet.setFlag(39L, true);
            workorderMboSet.setLogLargFetchResultDisabled(true);
            m_Mylog.debug("workorderMboSet.count() ==> [ " + workorderMboSet.count() + " ]");
            // An empty result raises an application exception rather than writing an empty
            // workbook.
            if (!workorderMboSet.isEmpty()) {
                // m_WOMbo must be assigned before initSheet, because building the failure-code
                // sheets reads it and does nothing while it is null.
                m_WOMbo = workorderMboSet.getMbo(0);
                initSheet(dbs);
                HSSFSheet mainSheet = getSheet();
                Row row;
                // Work order info.
                row = createRow();
                setCellsValue(row, WORKORDER_COLUMNS, m_WOMbo); // Data.
                // Merging columns 3–6 lets the description at index 3 use the full width of the
                // layout.
                mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 6));
                row = createRow();
                setCellsValue(row, WORKORDER_LOCATION_COLUMNS, m_WOMbo); // Data.
                mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 6));
                row = createRow();
                setCellsValue(row, WORKORDER_TIME_NOTES_HEADER);
                mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 4));
                row = createRow();
                setCellsValue(row, WORKORDER_TIME_NOTES_COLUMNS, m_WOMbo); // Data.
                mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 4));
                // Sub work order info.
                MboSetRemote childrenWOMboSet = m_WOMbo.getMboSet("CHILDREN");
                childrenWOMboSet.setFlag(39L, true);
                childrenWOMboSet.setLogLargFetchResultDisabled(true);
                // Half the height of the time-notes data row just written; it is used for the
                // spacer row that opens each child block.
                short halfRowHeight = (short) ((row.getHeight()) / 2);
                // Each child work order adds one block: a spacer, child header and data, input
                // labels, then material, service and labor lists. These are followed by asset
                // status with dropdowns and inspection result times.
                for (MboRemote childWOMbo = childrenWOMboSet.moveFirst(); childWOMbo != null; childWOMbo = childrenWOMboSet.moveNext()) {
                    // Empty/s row.
                    row = createRow();
                    // The "BR" spacer writes only its record ID. Its visible cells are merged
                    // across 1–6 and it gets the plain style, because "BR" is not in the colour
                    // map.
                    String[] emptyRowRecord = new String[]{"BR"};
                    setCellsValue(row, emptyRowRecord);
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 1, 6));
                    row.setHeight(halfRowHeight);
                    setCellsValue(createRow(), CHILD_WORKORDER_COLUMNS_HEADER);
                    setCellsValue(createRow(), CHILD_WORKORDER_COLUMNS, childWOMbo); // Data.
                    setCellsValue(createRow(), CHILD_WORKORDER_INPUT_COLUMNS);
                    // Material related info.
                    row = createRow();
                    setCellsValue(row, MATERIAL_COLUMNS_HEADER);
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 2, 3));
                    MboSetRemote materialMboSet = childWOMbo.getMboSet("SHOWACTUALMATERIAL");
                    // Each returned row gets the same 2–3 merge as its header. Lists with fewer
                    // than three records are padded with blank rows, so there is always room for
                    // manual entries.
                    ArrayList<Row> materialAlignRows = setSubTaskCellsValue(MATERIAL_COLUMNS_DATA, materialMboSet);
                    for (Row tmpRow : materialAlignRows) {
                        mainSheet.addMergedRegion(new CellRangeAddress(tmpRow.getRowNum(), tmpRow.getRowNum(), 2, 3));
                    }
                    // Service related info.
                    row = createRow();
                    setCellsValue(row, SERVICE_COLUMNS_HEADER);
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 4));
                    MboSetRemote serviceMboSet = childWOMbo.getMboSet("F_SHOWACTUALSERVICE");
                    ArrayList<Row> serviceAlignRows = setSubTaskCellsValue(SERVICE_COLUMNS_DATA, serviceMboSet);
                    for (Row tmpRow : serviceAlignRows) {
                        mainSheet.addMergedRegion(new CellRangeAddress(tmpRow.getRowNum(), tmpRow.getRowNum(), 3, 4));
                    }
                    // Labor related info.
                    row = createRow();
                    setCellsValue(row, LABOR_COLUMNS_HEADER);
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 4));
                    MboSetRemote laborMboSet = childWOMbo.getMboSet("SHOWACTUALLABOR");
                    ArrayList<Row> laborAlignRows = setSubTaskCellsValue(LABOR_COLUMNS_DATA, laborMboSet);
                    for (Row tmpRow : laborAlignRows) {
                        mainSheet.addMergedRegion(new CellRangeAddress(tmpRow.getRowNum(), tmpRow.getRowNum(), 3, 4));
                    }
                    // Asset status (only one record).
                    setCellsValue(createRow(), ASSETSTATUS_COLUMNS_HEADER);
                    Row assetStatusRow = createRow();
                    setCellsValue(assetStatusRow, ASSETSTATUS_COLUMNS_DATA, childWOMbo);
                    // Setup data validation based on children WO's failure code category.
                    String failureCode = childWOMbo.getString("FAILURECODE");
                    if (m_FailureCodeCategoryExisted.contains(failureCode)) {
                        int assetStatusRowNum = assetStatusRow.getRowNum();
                        // Get named ranges in current workbook basing on the failure code
                        // Failure problem code.
                        String definedName = new StringBuilder().append(FAILURE_PROBLEM).append("_").append(failureCode).toString();
                        // The name is missing when that category had no records, because no range
                        // is created for an empty set; in that case the cell gets no validation.
                        if (m_WB.getName(definedName) != null) {
                            int failureCodeIndex = getIndexOf(ASSETSTATUS_COLUMNS_DATA, "#F_ASSETSTATUS.PROBLEMCODE");
                            DataValidationConstraint dvConstraint = DVConstraint.createFormulaListConstraint(definedName);
                            CellRangeAddressList addressList = new CellRangeAddressList(assetStatusRowNum, assetStatusRowNum, failureCodeIndex, failureCodeIndex);
                            HSSFDataValidation validation = new HSSFDataValidation(addressList, dvConstraint);
                            mainSheet.addValidationData(validation);
                        }
                        // Failure cause code.
                        definedName = new StringBuilder().append(FAILURE_CAUSE).append("_").append(failureCode).toString();
                        if (m_WB.getName(definedName) != null) {
                            int failureCodeIndex = getIndexOf(ASSETSTATUS_COLUMNS_DATA, "#F_ASSETSTATUS.CAUSECODE");
                            DataValidationConstraint dvConstraint = DVConstraint.createFormulaListConstraint(definedName);
                            CellRangeAddressList addressList = new CellRangeAddressList(assetStatusRowNum, assetStatusRowNum, failureCodeIndex, failureCodeIndex);
                            HSSFDataValidation validation = new HSSFDataValidation(addressList, dvConstraint);
                            mainSheet.addValidationData(validation);
                        }
                        // Failure remedy code.
                        definedName = new StringBuilder().append(FAILURE_REMEDY).append("_").append(failureCode).toString();
                        if (m_WB.getName(definedName) != null) {
                            int failureCodeIndex = getIndexOf(ASSETSTATUS_COLUMNS_DATA, "#F_ASSETSTATUS.REMEDYCODE");
                            DataValidationConstraint dvConstraint = DVConstraint.createFormulaListConstraint(definedName);
                            CellRangeAddressList addressList = new CellRangeAddressList(assetStatusRowNum, assetStatusRowNum, failureCodeIndex, failureCodeIndex);
                            HSSFDataValidation validation = new HSSFDataValidation(addressList, dvConstraint);
                            mainSheet.addValidationData(validation);
                        }
                        // Failure mechanism code.
                        definedName = FAILURE_MECHANISM;
                        if (m_WB.getName(definedName) != null) {
                            int failureCodeIndex = getIndexOf(ASSETSTATUS_COLUMNS_DATA, "#F_ASSETSTATUS.FAILMECHANISM");
                            DataValidationConstraint dvConstraint = DVConstraint.createFormulaListConstraint(definedName);
                            CellRangeAddressList addressList = new CellRangeAddressList(assetStatusRowNum, assetStatusRowNum, failureCodeIndex, failureCodeIndex);
                            HSSFDataValidation validation = new HSSFDataValidation(addressList, dvConstraint);
                            mainSheet.addValidationData(validation);
                        }
                    }
                    // Inspection result times.
                    row = createRow();
                    setCellsValue(row, INSPRESULT_COLUMNS_HEADER);
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 3, 4));
                    mainSheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 5, 6));
                    MboSetRemote assetStatusMboSet = childWOMbo.getMboSet("F_ASSETSTATUS");
                    // Passing 1 pads the inspection times to a single row instead of the default
                    // three when the child has no F_ASSETSTATUS record.
                    ArrayList<Row> inspResultAlignRows = setSubTaskCellsValue(INSPRESULT_COLUMNS_DATA, assetStatusMboSet, 1);
                    for (Row tmpRow : inspResultAlignRows) {
                        mainSheet.addMergedRegion(new CellRangeAddress(tmpRow.getRowNum(), tmpRow.getRowNum(), 3, 4));
                        mainSheet.addMergedRegion(new CellRangeAddress(tmpRow.getRowNum(), tmpRow.getRowNum(), 5, 6));
                    }
                }
                // Auto adjust columns width.
                for (int i = 0; i < m_currentMaxCol; i++) {
                    mainSheet.autoSizeColumn(i);
                }
                // Hide 1st column.
                mainSheet.setColumnHidden(0, true);

                // Set cell styles: header rows (empty record id) and listed label cells get the
                // light blue background, child work order rows get yellow, the rest a plain border.
                HashMap<String, int[]> colorfulCellIndexMap = new HashMap<String, int[]>();
                // Example: on a "CWO.IN" row, columns 1, 3 and 5 (the labels) turn light blue,
                // while columns 2, 4 and 6 fall through to the plain style.
                colorfulCellIndexMap.put("WO", new int[]{1, 2, 3});
                colorfulCellIndexMap.put("WO.LOC", new int[]{1, 2, 3});
                colorfulCellIndexMap.put("CWO.IN", new int[]{1, 3, 5});
                // The checks run in order: an empty record ID (header rows) gives light blue, then
                // mapped label columns, then "CWO" data rows get yellow, and everything else gets
                // the plain style.
                for (int i = 0; i < m_currentMaxRow; i++) {
                    Row iRow = mainSheet.getRow(i);
                    if (iRow != null) {
                        String recordID = "";
                        // Rows whose column 0 was never created are treated like headers, because
                        // recordID stays empty.
                        if (iRow.getCell(0) != null) recordID = iRow.getCell(0).getStringCellValue();
                        for (int j = 1; j < m_currentMaxCol; j++) {
                            Cell jCell = iRow.getCell(j);
                            // Missing cells are created so borders cover the whole grid. Because j
                            // stays below m_currentMaxCol, this never widens it.
                            if (jCell == null) jCell = createCell(iRow, j);
                            if (recordID.isEmpty()) {
                                jCell.setCellStyle(m_CellStyleWithBackgroundColor);
                            } else if (colorfulCellIndexMap.containsKey(recordID) && contains(colorfulCellIndexMap.get(recordID), j)) {
                                jCell.setCellStyle(m_CellStyleWithBackgroundColor);
                            } else if (recordID.equals(CHILD_WORKORDER_COLUMNS[0])) {
                                jCell.setCellStyle(m_CellStyleWithBackgroundColorYellow);
                            } else {
                                jCell.setCellStyle(m_CellStyle);
                            }
                        }
                    }
                }
                m_Mylog.debug("********* exportData => OK!");
            } else {
                // This application exception is raised only when the query matched no work order.
                throw new MXApplicationException("匯出", "無匯出資料，請重新查詢匯出資料!");
            }
        } catch (Exception e) {
            // Rethrows after the finally block closes the database connection, so callers still
            // see the original failure.
            throw e;
        } finally {
            dbs.close();
        }
    }

    /**
     * Writes one row per record, then adds rows holding only the record ID and literal entries
     * until defaultRowCount is reached. Example: one record with a default of 3 gives one data row
     * plus two blank rows. The rows are returned so the caller can merge the same columns as the
     * header.
     */
    private ArrayList<Row> setSubTaskCellsValue(String[] columns, MboSetRemote mboSet, int defaultRowCount) throws RemoteException, MXException {
        ArrayList<Row> rows = new ArrayList<Row>();
        int rowCnt = 0;
        for (MboRemote iMbo = mboSet.moveFirst(); iMbo != null; iMbo = mboSet.moveNext()) {
            rowCnt++;
            Row row = createRow();
            setCellsValue(row, columns, iMbo);
            rows.add(row);
        }
        for (int i = rowCnt; i < defaultRowCount; i++) {
            Row row = createRow();
            setCellsValue(row, columns);
            rows.add(row);
        }
        return rows;
    }

    private ArrayList<Row> setSubTaskCellsValue(String[] columns, MboSetRemote mboSet) throws RemoteException, MXException {
        // Three rows is the minimum for material, service and labor lists.
        return setSubTaskCellsValue(columns, mboSet, 3);
    }

    /**
     * Writes the record ID and every literal entry, including "" which creates an empty cell. "#"
     * entries get no cell here and are left to the styling loop to create.
     */
    private void setCellsValue(Row row, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].startsWith("#")) {
                Cell cell = createCell(row, i);
                cell.setCellValue(columns[i]);
            }
        }
    }

    /**
     * Fills only cells that are still empty, so text already present is never overwritten. A "#"
     * entry is resolved with mbo.getString on the path after "#", which may follow a relationship
     * such as "LOCATION.DESCRIPTION". An empty result leaves the cell blank.
     */
    private void setCellsValue(Row row, String[] columns, MboRemote mbo) throws RemoteException, MXException {
        for (int i = 0; i < columns.length; i++) {
            Cell cell = row.getCell(i);
            if (cell == null) cell = createCell(row, i);
            String cellValue = cell.getStringCellValue();
            if (cellValue.isEmpty()) {
                if (columns[i].startsWith("#")) {
                    String variableName = columns[i].substring(1);
                    String variableValue = mbo.getString(variableName);
                    if (!variableValue.isEmpty()) cell.setCellValue(variableValue);
                } else {
                    cell.setCellValue(columns[i]);
                }
            }
        }
    }

    /**
     * Appends one row per spec to the hidden pattern sheet: the record ID in column 0, then the
     * attribute names without "#". Literal and blank entries leave no cell.
     * getPhysicalNumberOfRows equals the next free index because rows here are added contiguously
     * from 0.
     */
    private void setPatternSheetData(String[] columns) {
        HSSFSheet patternSheet = getSheet("Pattern");
        int totalRowCnt = patternSheet.getPhysicalNumberOfRows();
        Row row = patternSheet.createRow(totalRowCnt);
        for (int i = 0; i < columns.length; i++) {
            Cell cell = row.createCell(i);
            if (i == 0) {
                cell.setCellValue(columns[i]);
            } else {
                if (columns[i].startsWith("#")) {
                    String variableName = columns[i].substring(1);
                    cell.setCellValue(variableName);
                }
            }
        }
    }

    /**
     * Returns -1 when the string is not in the array.
     */
    private int getIndexOf(String[] array, String string) {
        return Arrays.asList(array).indexOf(string);
    }

    /**
     * Removes the template's first sheet before adding the main sheet, so the template's own
     * layout is not kept. The failure sheets must exist before the code sheets are filled, and
     * their named ranges must exist before exportData looks them up.
     */
    private void initSheet(DBShortcut dbs) throws Exception {
        m_Mylog.debug("********* initSheet => init");
        m_WB.removeSheetAt(0);
        m_WB.createSheet(getMainSheetName()); // Main sheet.
        // Pattern sheet for local using.
        m_WB.createSheet("Pattern");
        setPatternSheetData(WORKORDER_COLUMNS);
        setPatternSheetData(WORKORDER_LOCATION_COLUMNS);
        setPatternSheetData(CHILD_WORKORDER_COLUMNS);
        setPatternSheetData(CHILD_WORKORDER_INPUT_COLUMNS);
        setPatternSheetData(MATERIAL_COLUMNS_DATA);
        setPatternSheetData(SERVICE_COLUMNS_DATA);
        setPatternSheetData(LABOR_COLUMNS_DATA);
        setPatternSheetData(ASSETSTATUS_COLUMNS_DATA);
        setPatternSheetData(INSPRESULT_COLUMNS_DATA);
        m_WB.setSheetHidden(m_WB.getSheetIndex("Pattern"), true); // Set sheet hidden;
        // Failure related sheets for data validation.
        m_WB.createSheet(FAILURE_PROBLEM);
        m_WB.createSheet(FAILURE_CAUSE);
        m_WB.createSheet(FAILURE_REMEDY);
        m_WB.createSheet(FAILURE_MECHANISM);
        // Reads m_WOMbo and its children, so exportData must have set it first; it also fills
        // m_FailureCodeCategoryExisted.
        createFailureCodeSheet(); // Failure problem, cause, remedy code.
        createFailureMechanismSheet(); // Failure mechanism code.
        m_WB.setSheetHidden(m_WB.getSheetIndex(FAILURE_PROBLEM), true); // Set sheet hidden;
        m_WB.setSheetHidden(m_WB.getSheetIndex(FAILURE_CAUSE), true); // Set sheet hidden;
        m_WB.setSheetHidden(m_WB.getSheetIndex(FAILURE_REMEDY), true); // Set sheet hidden;
        m_WB.setSheetHidden(m_WB.getSheetIndex(FAILURE_MECHANISM), true); // Set sheet hidden;
        // Reference sheet for local using and data validation.
        String szSQL;
        // 異常模式
        szSQL = "select a.failurecode, b.description from failurelist a, failurecode b where a.type = 'PROBLEM' and a.failurecode=b.failurecode group by a.failurecode, b.description order by a.failurecode";
        createReferenceSheet(FAILURE_PROBLEM_SHEET_NAME, FAILURE_PROBLEM_COLUMN_NAME, szSQL, dbs);
        // 異常原因
        szSQL = "select a.failurecode,b.description from f_failurelist  a, failurecode b where parent is null and type='CAUSE' and a.failurecode=b.failurecode order by  a.failurecode";
        createReferenceSheet(FAILURE_CAUSE_SHEET_NAME, FAILURE_CAUSE_COLUMN_NAME, szSQL, dbs);
        // 修復方式
        szSQL = "select a.failurecode,b.description from f_failurelist  a, failurecode b where parent is null and type='REMEDY' and a.failurecode=b.failurecode order by  a.failurecode";
        createReferenceSheet(FAILURE_REMEDY_SHEET_NAME, FAILURE_REMEDY_COLUMN_NAME, szSQL, dbs);
        // 異常機制
        szSQL = "select smcodenum, description from F_FAILMECH order by smcodenum";
        createReferenceSheet(FAILMECH_SHEET_NAME, FAILMECH_COLUMN_NAME, szSQL, dbs);
        // 實際檢查方法
        szSQL = "select inspmethodcode, description from F_INSPMETHOD order by inspmethodcode";
        createReferenceSheet(INSPMETHOD_SHEET_NAME, INSPMETHOD_COLUMN_NAME, szSQL, dbs);
        // 損壞類型
        szSQL = "select damagecode, damagetype from F_DAMAGETYPE order by damagecode";
        createReferenceSheet(DAMAGETYPE_SHEET_NAME, DAMAGETYPE_COLUMN_NAME, szSQL, dbs);
        m_Mylog.debug("********* initSheet => OK!");
    }

    /**
     * 建立一組 Reference 的資料sheet.
     *
     * @param sheetName 資料Sheet的名稱
     * @param columns   usually category and description
     * @param szSQL     資料sql
     */
    private void createReferenceSheet(String sheetName, String[] columns, String szSQL, DBShortcut dbs) {
        try {
            HSSFSheet sheet = m_WB.createSheet(sheetName);
            int rowNum = 0;
            Row row = sheet.createRow(rowNum++);
            // Header.
            for (int i = 0; i < columns.length; i++) {
                Cell cell = row.createCell(i);
                cell.setCellValue(columns[i]);
            }

            // Data.
            ResultSet rs = dbs.executeQuery(szSQL);
            while (rs.next()) {
                Row dataRow = sheet.createRow(rowNum++);
                for (int i = 0; i < columns.length; i++) {
                    Cell cell = dataRow.createCell(i);
                    cell.setCellValue(rs.getString(i + 1));
                }
            }
            rs.close();
            // Commits on the shared connection after each query, so a later rollback affects only
            // the query that failed.
            dbs.commit();
            // Auto adjust columns width.
            for (int i = 0; i < columns.length; i++) {
                sheet.autoSizeColumn(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                dbs.rollBack();
            } catch (Exception e) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Processes the parent work order first, then each child. Categories already seen are skipped,
     * so each category's block appears once per sheet.
     */
    private void createFailureCodeSheet() throws RemoteException, MXException {
        if (m_WOMbo == null) return;
        createWorkOrderFailureCodeSheet(m_WOMbo);
        MboSetRemote childrenWOMboSet = m_WOMbo.getMboSet("CHILDREN");
        for (MboRemote childWOMbo = childrenWOMboSet.moveFirst(); childWOMbo != null; childWOMbo = childrenWOMboSet.moveNext()) {
            createWorkOrderFailureCodeSheet(childWOMbo);
        }
    }

    /**
     * For each category first seen here, one block is added to each of the problem, cause and
     * remedy sheets, drawn from the CHILDREN, F_CAUSE and F_REMEDY sets of that failure list
     * record.
     */
    private void createWorkOrderFailureCodeSheet(MboRemote workOrderMbo) throws RemoteException, MXException {
        String workOrderNum = workOrderMbo.getString("WONUM");
        m_Mylog.debug("createWorkOrderFailureCodeSheet(), WONUM = " + workOrderNum);
        MboSetRemote failureListMboSet = workOrderMbo.getMboSet("FAILURE.FAILURELIST");
        for (MboRemote failureListMbo = failureListMboSet.moveFirst(); failureListMbo != null; failureListMbo = failureListMboSet.moveNext()) {
            String codeCategory = failureListMbo.getString("FAILURECODE");
            if (!m_FailureCodeCategoryExisted.contains(codeCategory)) {
                m_FailureCodeCategoryExisted.add(codeCategory);
                // Failure problem code.
                MboSetRemote childFailureListMboSet = failureListMbo.getMboSet("CHILDREN");
                createFailureCodeSheet(FAILURE_PROBLEM, codeCategory, childFailureListMboSet);
                // Failure cause code.
                MboSetRemote failureCauseMboSet = failureListMbo.getMboSet("F_CAUSE");
                createFailureCodeSheet(FAILURE_CAUSE, codeCategory, failureCauseMboSet);
                // Failure remedy code.
                MboSetRemote failureRemedyMboSet = failureListMbo.getMboSet("F_REMEDY");
                createFailureCodeSheet(FAILURE_REMEDY, codeCategory, failureRemedyMboSet);
            }
        }
    }

    /**
     * Appends one block below any earlier blocks and names its column B cells
     * "<sheetName>_<category>". Example: with rows 0–4 used, startIndex is 5, and three codes fill
     * rows 5–7, so the name refers to "FailureProblem!$B$6:$B$8". An empty set adds rows but no
     * name.
     */
    private void createFailureCodeSheet(String sheetName, String codeCategory, MboSetRemote codeMboSet) throws RemoteException, MXException {
        HSSFSheet codeSheet = getSheet(sheetName);
        int startIndex = codeSheet.getPhysicalNumberOfRows() == 0 ? 0 : codeSheet.getLastRowNum() + 1;
        int rowCount = 0;
        for (MboRemote codeMbo = codeMboSet.moveFirst(); codeMbo != null; codeMbo = codeMboSet.moveNext()) {
            String codeName = codeMbo.getString("FAILURECODE");
            String codeDescription = codeMbo.getString("FAILURECODE.DESCRIPTION");
            // Column B holds "[code] description", which is the text shown in the dropdown;
            // columns C and D keep the code and description separately.
            String codeDisplayInfo = new StringBuilder().append("[").append(codeName).append("] ").append(codeDescription).toString();
            Row row = codeSheet.createRow(startIndex + rowCount);
            row.createCell(0).setCellValue(codeCategory);
            row.createCell(1).setCellValue(codeDisplayInfo);
            row.createCell(2).setCellValue(codeName);
            row.createCell(3).setCellValue(codeDescription);
            rowCount++;
        }
        if (rowCount > 0) {
            // Create named range in current workbook.
            Name dropDownName = m_WB.createName();
            dropDownName.setNameName(new StringBuilder().append(sheetName).append("_").append(codeCategory).toString());
            String reference = new StringBuilder().append(sheetName).append("!$B$").append((startIndex + 1)).append(":$B$").append((startIndex + rowCount)).toString();
            dropDownName.setRefersToFormula(reference);
        }
    }

    /**
     * Lists every F_FAILMECH record under one name covering column B, which holds SMNOTATION. The
     * dropdown therefore offers notations, not codes. When there are no records, no name is
     * created and the mechanism validation is skipped.
     */
    private void createFailureMechanismSheet() throws RemoteException, MXException {
        HSSFSheet sheet = getSheet(FAILURE_MECHANISM);
        MboSetRemote failMechMboSet = m_Server.getMboSet("F_FAILMECH", m_UI);
        failMechMboSet.setFlag(39L, true);
        failMechMboSet.setLogLargFetchResultDisabled(true);
        int startIndex = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
        int rowCount = 0;
        for (MboRemote failMechMbo = failMechMboSet.moveFirst(); failMechMbo != null; failMechMbo = failMechMboSet.moveNext()) {
            String smCodeNum = failMechMbo.getString("SMCODENUM");
            String codeDescription = failMechMbo.getString("SMNOTATION");
            Row row = sheet.createRow(startIndex + rowCount);
            row.createCell(0).setCellValue(smCodeNum);
            row.createCell(1).setCellValue(codeDescription);
            rowCount++;
        }
        if (rowCount > 0) {
            // Create named range in current workbook.
            Name namedRange = m_WB.createName();
            namedRange.setNameName(FAILURE_MECHANISM);
            String reference = new StringBuilder().append(FAILURE_MECHANISM).append("!$B$").append((startIndex + 1)).append(":$B$").append((startIndex + rowCount)).toString();
            namedRange.setRefersToFormula(reference);
        }
        // Closes the Mbo set opened here.
        failMechMboSet.close();
    }
}
