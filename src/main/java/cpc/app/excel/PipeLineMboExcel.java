/*
 * Builds the spreadsheet layout for records of the ZZ_PIPELINE object through the MboExcel hooks.
 * Both constructors only forward to MboExcel, and the object and workbook names are fixed strings.
 * settingColumnTitleData registers thirty-eight attribute and header pairs, which makes this the
 * widest layout among these classes. settingColumnTitleStyle gives the header style a solid yellow
 * fill. initSetting, the extra title hooks, the constraint and data hooks, and the cell style
 * hooks are all left empty, and getMainSheetName returns null.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PipeLineMboExcel extends MboExcel {
    private static final long serialVersionUID = 1L;

    public PipeLineMboExcel(boolean isExported, boolean isXlsxFormat) {
        super(isExported, isXlsxFormat);
    }

    public PipeLineMboExcel(String targetMboName) {
        super(targetMboName);
    }

    @Override
    public String getMboName() {
        // This name is a constant and does not depend on the string given to the one-argument
        // constructor.
        return "ZZ_PIPELINE";
    }

    @Override
    public String getExcelFileName() {
        return "管線基本資料清單";
    }

    @Override
    public void settingColumnTitleData() {
        // Each call pairs an attribute name with the header text for its column. Three labels, for
        // PID, TAG_ID and LOCATION, begin with an asterisk. That asterisk is part of the label
        // text itself, so changing it changes only the header.
        this.addMboExcelColumn("CS_TAGNUM", "腐蝕代號");
        this.addMboExcelColumn("PID", "*PID管線編號");
        this.addMboExcelColumn("TAG_ID", "*腐蝕環路管線編號");
        this.addMboExcelColumn("LOCATION", "*設備位置");
        this.addMboExcelColumn("EQP_FROM", "管線起點");
        this.addMboExcelColumn("EQP_TO", "管線迄點");
        this.addMboExcelColumn("DESCRIPTION", "管線說明");
        this.addMboExcelColumn("CS_ID", "腐蝕系統代號");
        this.addMboExcelColumn("CC_ID", "腐蝕迴路代號");
        // The "( Y/ -）" endings in these labels only describe the expected entries in the header
        // text; no call here limits what a cell may hold.
        this.addMboExcelColumn("HC", "氫氣濃度是否逾80%以上( Y/ -）");
        this.addMboExcelColumn("GPYSC", "氣相硫化氫濃度是否逾3wt%以上( Y/ -）");
        this.addMboExcelColumn("CLASS", "流體分級(公司規範)");
        this.addMboExcelColumn("CML_SY", "代表CML啟用年份");
        this.addMboExcelColumn("CML_Y", "代表CML檢查年度");
        this.addMboExcelColumn("CML_M", "代表CML檢查方法");
        this.addMboExcelColumn("CML_T", "代表CML減薄量");
        this.addMboExcelColumn("CML_R", "檢查腐蝕率(mm/年)");
        this.addMboExcelColumn("PLACC", "規劃檢查注意事項");
        this.addMboExcelColumn("INSRDC", "週期內是有檢查紀錄(Y/-)");
        this.addMboExcelColumn("TRAPIP", "追蹤管線(Y/N)");
        this.addMboExcelColumn("TRAMOD", "追蹤模式");
        this.addMboExcelColumn("TRAREA", "追蹤原因");
        this.addMboExcelColumn("TRAIT", "追蹤檢查時間");
        this.addMboExcelColumn("REMARK", "備註");
        this.addMboExcelColumn("ANTCC", "防蝕塗料");
        // The score columns FRACT1 to FRACT4 are plain two-argument columns with no type hint,
        // unlike the DATE and INTEGER hints in the PSM layouts. ENVFAC sits just before FRACT2 and
        // COVCON just before FRACT3, so their related columns stay side by side.
        this.addMboExcelColumn("FRACT1", "表一分數(管線操作情況)");
        this.addMboExcelColumn("ENVFAC", "環境因素");
        this.addMboExcelColumn("FRACT2", "表二分數(外在環境因素)");
        this.addMboExcelColumn("COVCON", "包覆狀況");
        this.addMboExcelColumn("FRACT3", "表三分數(包覆情況)");
        this.addMboExcelColumn("FRACT4", "表四分數(壁厚資訊)");
        this.addMboExcelColumn("DISINSHIS", "CUI拆檢履歷建檔");
        this.addMboExcelColumn("EXTVBD", "外部目視簡述");
        this.addMboExcelColumn("CLADIR", "包覆拆檢紀錄簡述");
        this.addMboExcelColumn("DISRECORD", "10年內有拆檢紀錄");
        this.addMboExcelColumn("UNCOATPIP", "現場實際無包覆之管段");
        this.addMboExcelColumn("NCUIPIP", "無CUI疑慮之包覆管段");
        this.addMboExcelColumn("NEXDT", "下次拆檢時機");
    }

    @Override
    public void settingExtraTitleData() {

    }

    @Override
    public void settingExtraTitleStyle() {
    }

    @Override
    public void settingColumnTitleStyle() {
        // POI shows the foreground colour only when a fill pattern is also set, so both calls are
        // needed for the yellow header.
        this.columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        this.columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    @Override
    protected void setCustomConstraint() {
    }

    @Override
    protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
    }

    @Override
    protected void initSetting() {
    }

    @Override
    public void settingDefaultValueStyle() {
    }

    @Override
    public void settingCustomCellStyle() {
    }

    @Override
    public String getMainSheetName() {
        return null;
    }
}
