/*
 * Builds the spreadsheet layout for PSM audit detail records. Unlike the pipe and checklist
 * layouts, it takes its object name from the inherited targetMboName field, so the object it is
 * bound to depends on how the instance was built. initSetting widens the default column width.
 * settingColumnTitleData registers twenty-eight columns, and seven of them carry a "DATE" hint.
 * The header style gets a solid yellow fill, and the remaining hooks are empty.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * PSM稽核紀錄明細Excel
 */
public class PsmAuditContentMboExcel extends MboExcel {

    private static final long serialVersionUID = -5774906879828178268L;

    public PsmAuditContentMboExcel(final boolean isExported, final boolean isXlsxFormat) {
        super(isExported, isXlsxFormat);
    }

    public PsmAuditContentMboExcel(final String targetMboName) {
        super(targetMboName);
    }

    @Override
    protected void initSetting() {
        // Sets the inherited defaultColumnWidth to 15. The pipe and checklist layouts leave
        // initSetting empty.
        this.defaultColumnWidth = 15;
    }

    @Override
    public String getMboName() {
        // Returns whatever MboExcel stored in targetMboName. With the one-argument constructor
        // that is the name passed in; with the boolean constructor it is whatever the superclass
        // leaves there.
        return this.targetMboName;
    }

    @Override
    public String getExcelFileName() {
        return "PSM稽核紀錄明細";
    }

    @Override
    public String getMainSheetName() {
        return "紀錄明細";
    }

    @Override
    public void settingColumnTitleData() {
        this.addMboExcelColumn("PSM_AUDIT_NUM", "稽核編號");
        this.addMboExcelColumn("TYPE", "PSM類別");
        this.addMboExcelColumn("CURT_STATUS", "稽核狀態");
        this.addMboExcelColumn("REVIEWSUBJECT", "查核主要內容");
        this.addMboExcelColumn("AUDITOR", "稽核人員");
        // The third argument "DATE" marks this column as a date. Columns added with the
        // two-argument form get no such hint.
        this.addMboExcelColumn("PRE_COMP_DATE", "預定完成日期", "DATE");
        this.addMboExcelColumn("SUGG_TYPE", "型式");
        this.addMboExcelColumn("DESCRIPTION", "建議事項或缺失");
        this.addMboExcelColumn("EXT_DATE", "展延日期", "DATE");
        this.addMboExcelColumn("EXT_REASON", "展延理由");
        // Groups (a), (b) and (c) each add the same six attributes, with A_, B_ and C_ prefixes
        // and matching label prefixes. A new group needs all six calls with a consistent prefix in
        // both the attribute names and the labels.
        this.addMboExcelColumn("A_DEPT", "(a) 改善部門");
        this.addMboExcelColumn("A_PLANNER", "(a) 改善負責人");
        this.addMboExcelColumn("A_SUB_DATE_1", "(a) 代理日期1", "DATE");
        this.addMboExcelColumn("A_SUB_DATE_2", "(a) 代理日期2", "DATE");
        this.addMboExcelColumn("A_SUBSTITUTE_1", "(a) 改善代理人1");
        this.addMboExcelColumn("A_SUBSTITUTE_2", "(a) 改善代理人2");
        this.addMboExcelColumn("B_DEPT", "(b) 改善部門");
        this.addMboExcelColumn("B_PLANNER", "(b) 改善負責人");
        this.addMboExcelColumn("B_SUB_DATE_1", "(b) 代理日期1", "DATE");
        this.addMboExcelColumn("B_SUB_DATE_2", "(b) 代理日期2", "DATE");
        this.addMboExcelColumn("B_SUBSTITUTE_1", "(b) 改善代理人1");
        this.addMboExcelColumn("B_SUBSTITUTE_2", "(b) 改善代理人2");
        this.addMboExcelColumn("C_DEPT", "(c) 改善部門");
        this.addMboExcelColumn("C_PLANNER", "(c) 改善負責人");
        this.addMboExcelColumn("C_SUB_DATE_1", "(c) 代理日期1", "DATE");
        this.addMboExcelColumn("C_SUB_DATE_2", "(c) 代理日期2", "DATE");
        this.addMboExcelColumn("C_SUBSTITUTE_1", "(c) 改善代理人1");
        this.addMboExcelColumn("C_SUBSTITUTE_2", "(c) 改善代理人2");
    }

    @Override
    public void settingExtraTitleData() {
    }

    @Override
    public void settingExtraTitleStyle() {
    }

    @Override
    public void settingColumnTitleStyle() {
        // SOLID_FOREGROUND is required for POI to draw the yellow foreground colour set on the
        // line above.
        this.columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        this.columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    @Override
    protected void setCustomConstraint() throws RemoteException, MXException {
    }

    @Override
    protected void setCustomMboData(final MboSetRemote mboSet) throws RemoteException, MXException {
    }

    @Override
    public void settingDefaultValueStyle() {
    }

    @Override
    public void settingCustomCellStyle() {
    }
}
