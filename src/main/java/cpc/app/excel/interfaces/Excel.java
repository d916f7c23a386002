/*
 * Builds a single-sheet spreadsheet in memory from column definitions and JSON row data, then
 * streams it to an OutputStream. Callers register columns through addMboExcelColumn, call write
 * once to create the DATA sheet with a title row followed by one row per JSON object, and finally
 * call writeOutputStream. The workbook and its shared cell styles are created together in the
 * constructor, so every sheet of an instance uses styles owned by that same workbook. In XLSX mode
 * the streaming workbook keeps only a window of rows in memory and must be disposed after output.
 */
package cpc.app.excel.interfaces;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class Excel implements Serializable {

    private static final long serialVersionUID = 3042990188520042044L;
    /**
     * Ordered column definitions; position i supplies the title of spreadsheet column i in the
     * header row.
     */
    public List<MboExcelColumn> excelColumnList;

    protected boolean isXlsxFormat = true;

    protected Workbook wb;

    /**
     * Default width for every column of the sheet, in the character units POI uses; zero or less
     * keeps POI's own default width.
     */
    protected int defaultColumnWidth = 0;

    /**
     * These styles belong to this instance's workbook; each instance creates its own.
     */
    protected transient CellStyle columnTitleStyle;
    protected transient CellStyle defaultValueStyle;
    protected transient CellStyle dateValueStyle;
    protected transient CellStyle datetimeValueStyle;

    public Excel() {
        // Field initializers run before this body, so isXlsxFormat is true here and the workbook
        // is a streaming SXSSFWorkbook that holds 100 rows in memory and flushes older rows to a
        // temporary file.
        wb = isXlsxFormat ? new SXSSFWorkbook(100) : new HSSFWorkbook();
        excelColumnList = new ArrayList<MboExcelColumn>();
        // Styles must be created after wb, because each CellStyle is bound to the workbook that
        // created it.
        initialStyle();
    }

    private void initialStyle() {
        columnTitleStyle = wb.createCellStyle();
        defaultValueStyle = wb.createCellStyle();
        dateValueStyle = wb.createCellStyle();
        datetimeValueStyle = wb.createCellStyle();

        columnTitleStyle.setWrapText(false);
        columnTitleStyle.setAlignment(HorizontalAlignment.CENTER);
        columnTitleStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        columnTitleStyle.setBorderBottom(BorderStyle.THIN);
        columnTitleStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        columnTitleStyle.setBorderLeft(BorderStyle.THIN);
        columnTitleStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        columnTitleStyle.setBorderRight(BorderStyle.THIN);
        columnTitleStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
        columnTitleStyle.setBorderTop(BorderStyle.THIN);
        columnTitleStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());

        // defaultValueStyle has no settings yet, so the date styles start from workbook defaults
        // and differ only by centering, top alignment and number format.
        dateValueStyle.cloneStyleFrom(defaultValueStyle);
        dateValueStyle.setAlignment(HorizontalAlignment.CENTER);
        dateValueStyle.setVerticalAlignment(VerticalAlignment.TOP);
        CreationHelper createHelper1 = wb.getCreationHelper();
        // getFormat returns the index of an existing format string or registers a new one, so the
        // cell holds a date number that the spreadsheet displays as year/month/day.
        short dateFormat1 = createHelper1.createDataFormat().getFormat("yyyy/MM/dd");
        dateValueStyle.setDataFormat(dateFormat1);

        datetimeValueStyle.cloneStyleFrom(defaultValueStyle);
        datetimeValueStyle.setAlignment(HorizontalAlignment.CENTER);
        datetimeValueStyle.setVerticalAlignment(VerticalAlignment.TOP);
        CreationHelper createHelper2 = wb.getCreationHelper();
        short dateFormat2 = createHelper2.createDataFormat().getFormat("yyyy/MM/dd HH:mm");
        datetimeValueStyle.setDataFormat(dateFormat2);
    }

    /**
     * Writes the header at rowIndex, one title per registered column starting at column 0 in list
     * order; returns false and creates no row when no columns are registered, so the caller knows
     * not to advance its row counter.
     */
    public boolean setColumnTitle(int rowIndex, Sheet sheet) {

        if (excelColumnList.size() == 0) {
            return false;
        }

        int colIndex = 0;

        Row row = sheet.createRow(rowIndex);
        Cell cell = null;

        for (int i = 0; i < excelColumnList.size(); i++) {
            MboExcelColumn excelCol = excelColumnList.get(i);

            String attribute = excelCol.getAttribute();
            String colTitle = excelCol.getTitle();

            cell = row.createCell(colIndex);
            cell.setCellValue(colTitle);
            cell.setCellStyle(columnTitleStyle);

            colIndex++;
        }

        return true;
    }

    /**
     * Call once per instance: a second call would add another sheet named DATA, which POI rejects.
     * Each element of rowdata must be a JSONObject and attributes lists its keys in column order;
     * values must be Strings or absent, since the cast throws otherwise. Example: two registered
     * columns, attributes ["ASSETNUM","DESCRIPTION"] and three row objects give header row 0 and
     * data rows 1 to 3.
     */
    public void write(JSONArray attributes, JSONArray rowdata) throws Exception {

        Sheet sheet = wb.createSheet("DATA");

        if (defaultColumnWidth > 0) {
            sheet.setDefaultColumnWidth(defaultColumnWidth);
        }

        int rowIndex = 0;

        for (int i = 0; i <= excelColumnList.size(); i++) {
            sheet.setDefaultColumnStyle(i, defaultValueStyle);
        }

        // The first data row depends on whether a header was written: 1 when columns are
        // registered, 0 when none are.
        if (setColumnTitle(rowIndex, sheet)) {
            rowIndex++;
        }
        if (rowdata != null && !rowdata.isEmpty()) {

            CellStyle defaultValueStyle_center = wb.createCellStyle();
            defaultValueStyle_center.cloneStyleFrom(defaultValueStyle);
            defaultValueStyle_center.setAlignment(HorizontalAlignment.CENTER);
            for (int r = 0; r < rowdata.size(); r++) {
                Row row = sheet.createRow(rowIndex);
                JSONObject rowObj = (JSONObject) rowdata.get(r);
                Cell cell = null;

                // Column count follows attributes, not excelColumnList, so both must be kept in
                // the same order for data to line up under its titles.
                for (int colIndex = 0; colIndex < attributes.size(); colIndex++) {

                    String attr = (String) attributes.get(colIndex);

                    cell = row.createCell(colIndex);
                    cell.setCellStyle(defaultValueStyle);
                    cell.setCellValue((String) rowObj.get(attr));

                }
                rowIndex++;
            }
        }

        // 分頁標籤顏色
        if (isXlsxFormat) {
            ((SXSSFSheet) sheet).setTabColor(new XSSFColor(new Color(0, 255, 0)));
        }

        // 自動調整欄寛，如果欄位很多，建議註解，會影響效能。

        // Autosize will only be performed on SXSSF sheets if you flush
        // the rows BEFORE autosizing,
        // if you flush the sheet before calling autoSizeColumn(int),
        // the rows will no longer be
        // tracked (and autosize will thus not work).
        if (isXlsxFormat) {
            ((SXSSFSheet) sheet).trackAllColumnsForAutoSizing();
        }
        // Only the first 20 columns are autosized, whatever the actual column count.
        for (int i = 0; i < 20; i++) {
            sheet.autoSizeColumn(i);
        }

    }

    /**
     * Flushes the stream but does not close it; the caller owns os. dispose removes the streaming
     * workbook's temporary files, so this should be the last call on the instance.
     */
    public void writeOutputStream(OutputStream os) throws IOException {

        if (wb != null) {
            wb.write(os);
            os.flush();
            if (isXlsxFormat) {
                ((SXSSFWorkbook) wb).dispose();
            }
        }
    }

    /**
     * Registers an optional alphanumeric column; the overloads default maxType to ALN and
     * isRequired to false.
     */
    public void addMboExcelColumn(String attribute, String title) {
        addMboExcelColumn(attribute, title, MboExcelColumn.MAXTYPE_ALN, false);
    }

    public void addMboExcelColumn(String attribute, String title, String maxType) {
        excelColumnList.add(new MboExcelColumn(attribute, title, maxType, false));
    }

    public void addMboExcelColumn(String attribute, String title, String maxType, boolean isRequired) {
        excelColumnList.add(new MboExcelColumn(attribute, title, maxType, isRequired));
    }

    public boolean isXlsxFormat() {
        return isXlsxFormat;
    }
}
