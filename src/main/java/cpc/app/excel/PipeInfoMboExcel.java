/*
 * Builds the spreadsheet layout for records of the ZZ_PIPEMOREINFO object by filling in the hooks
 * that MboExcel declares. Both constructors only pass their arguments on to MboExcel. getMboName
 * and getExcelFileName return fixed text whichever constructor was used. settingColumnTitleData
 * registers nineteen attribute and header pairs, and settingColumnTitleStyle paints the header
 * style yellow; the other overrides are empty or return null.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PipeInfoMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public PipeInfoMboExcel(final boolean isExported, final boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	public PipeInfoMboExcel(final String targetMboName) {
		super(targetMboName);
	}

	@Override
	public String getMboName() {
		return "ZZ_PIPEMOREINFO";
	}

	@Override
	public String getExcelFileName() {
		return "管線詳細資料清單";
	}

	@Override
	public void settingColumnTitleData() {
		// Each call pairs an attribute name with the header text shown above its column. Attribute
		// names are used exactly as spelled, THINKNESS included. Units in the labels, such as ℃,
		// kg/cm2G and mm, are only label text: nothing here converts values.
		this.addMboExcelColumn("PID", "P&ID管線編號");
		this.addMboExcelColumn("DESCRIPTION", "說明");
		this.addMboExcelColumn("MAX_DES_TEMP", "管線機械設計溫度(℃)");
		this.addMboExcelColumn("MAX_DES_PRES", "管線機械設計壓力(kg/cm2G)");
		this.addMboExcelColumn("OP_TEMP", "line list 操作溫度(℃)");
		this.addMboExcelColumn("OP_PRES", "line list 操作壓力(kg/cm2G)");
		this.addMboExcelColumn("DIAMETERS", "管徑");
		this.addMboExcelColumn("GRADE", "材料等級");
		this.addMboExcelColumn("MATERIALS", "管線材質");
		this.addMboExcelColumn("ASTM", "管線ASTM 材質代碼");
		this.addMboExcelColumn("SCH", "SCH(無)");
		this.addMboExcelColumn("THINKNESS", "壁厚(mm)");
		this.addMboExcelColumn("TOLERANCE", "腐蝕裕度(mm)");
		this.addMboExcelColumn("PWHT", "PWHT(Y/ - )");
		this.addMboExcelColumn("ISINSL", "包覆層 (Y/N)");
		this.addMboExcelColumn("IN_TYPE", "保溫型式 H/C/P/ST");
		this.addMboExcelColumn("OP_MODE", "操作模式 (連續/間歇/NNF)");
		this.addMboExcelColumn("DIAGRAM", "有無立管圖");
		this.addMboExcelColumn("OP_SOURCE", "操作溫度壓力其他資料來源");
	}

	@Override
	public void settingExtraTitleData() {

	}

	@Override
	public void settingExtraTitleStyle() {
	}

	@Override
	public void settingColumnTitleStyle() {
		// POI draws a fill colour only when a fill pattern is also set, so the yellow index needs
		// the SOLID_FOREGROUND pattern on the next line; drop either call and the header cells
		// show no fill.
		this.columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		this.columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	protected void setCustomConstraint() {
	}

	@Override
	protected void setCustomMboData(final MboSetRemote mboSet) throws RemoteException, MXException {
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
