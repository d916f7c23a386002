/*
 * Builds the spreadsheet layout for PSM audit reply records. As in PsmAuditContentMboExcel, the
 * object name comes from the inherited targetMboName and the default column width is set to 15.
 * Seven columns are registered, two of them with type hints. The header style gets a solid yellow
 * fill, and the remaining hooks are empty.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 回覆Excel
 */
public class PsmAuditResponseMboExcel extends MboExcel {

    private static final long serialVersionUID = -8657765165313401822L;

    public PsmAuditResponseMboExcel(final boolean isExported, final boolean isXlsxFormat) {
        super(isExported, isXlsxFormat);
    }

    public PsmAuditResponseMboExcel(final String targetMboName) {
        super(targetMboName);
    }

    @Override
    protected void initSetting() {
        this.defaultColumnWidth = 15;
    }

    @Override
    public String getMboName() {
        // Uses the name stored in the inherited targetMboName field, so the one-argument
        // constructor decides which object this layout reads.
        return this.targetMboName;
    }

    @Override
    public String getExcelFileName() {
        return "PSM稽核人員回覆";
    }

    @Override
    public String getMainSheetName() {
        return "人員回覆";
    }

    @Override
    public void settingColumnTitleData() {
        this.addMboExcelColumn("PSM_AUDIT_NUM", "稽核編號");
        this.addMboExcelColumn("TYPE_SERIAL", "PSM流水號");
        // "INTEGER" marks RES_NUM as a whole-number column, and "DATE" marks RES_DATE as a date;
        // the other five columns carry no hint.
        this.addMboExcelColumn("RES_NUM", "回覆次數", "INTEGER");
        this.addMboExcelColumn("RES_DATE", "回覆日期", "DATE");
        this.addMboExcelColumn("PERSONID", "回覆人員");
        this.addMboExcelColumn("STATUS", "狀態");
        this.addMboExcelColumn("DESCRIPTION", "回覆內容");
    }

    @Override
    public void settingColumnTitleStyle() {
        // POI draws the yellow foreground only together with a fill pattern, so the pattern call
        // below is needed.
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
    public void settingExtraTitleData() {
    }

    @Override
    public void settingExtraTitleStyle() {
    }

    @Override
    public void settingDefaultValueStyle() {
    }

    @Override
    public void settingCustomCellStyle() {
    }
}
