/*
 * Describes how the LOCATIONS business object maps to an Excel workbook of 22 columns. The
 * location key comes first, followed by ZZ_SCE_IS_* flags interleaved with the F_RBI_RISK,
 * PLUSGRISKTYPE and F_SIL_CALC rating fields, under a yellow solid header. Both constructors set
 * the inherited isCheckMboExcelColumnRequired flag to false, and no main sheet name is supplied.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <p>Title: Excel工具</p>
 */
public class LocationSafeCrielemMboExcel extends MboExcel {

	private static final long serialVersionUID = 1L;

	
	public LocationSafeCrielemMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
		// The flag is assigned after super(...) returns, so any code run inside the MboExcel
		// constructor still sees the field's earlier value.
		isCheckMboExcelColumnRequired = false; //不檢查必填欄位
	}

	public LocationSafeCrielemMboExcel(String targetMboName) {
		super(targetMboName);
		// Repeated on this path as well. Removing either assignment would leave that constructor
		// with the inherited flag value.
		isCheckMboExcelColumnRequired = false; //不檢查必填欄位
	}

	@Override
	public String getMboName() {
		//業務物件名稱(等同於mbo_name)
		return "LOCATIONS";
	}

	@Override
	public String getExcelFileName() {
		//excel檔案名稱
		return "設備關鍵設備項目";
	}

	@Override
	public String getMainSheetName() {
		//excel檔案, 第一頁title
		return null;
	}

	/**
	 * Three of the 22 columns are not ZZ_SCE_IS_* flags: F_RBI_RISK, PLUSGRISKTYPE and F_SIL_CALC.
	 * Each is placed directly after the flags that precede it in this list.
	 */
	@Override
	public void settingColumnTitleData() {
		//第一列 column title資料設定
		addMboExcelColumn("LOCATION", "位置");
		addMboExcelColumn("ZZ_SCE_IS_STATIC", "靜態設備(容器/儲槽/管線/閥門)");
 		addMboExcelColumn("ZZ_SCE_IS_REGULATORY", "屬法規管制設備(含附屬品)者 (甲/乙/丙類危險性工作場所的危險性設備)");
		addMboExcelColumn("F_RBI_RISK", "RBI風險等級");
		addMboExcelColumn("ZZ_SCE_IS_ROTATING", "轉動設備");
		addMboExcelColumn("PLUSGRISKTYPE", "RCM風險等級");
		addMboExcelColumn("ZZ_SCE_IS_RELIEF", "洩壓排放裝置(壓釋保護系統)");
		addMboExcelColumn("ZZ_SCE_IS_METER_ISOLATION", "儀控系統(隔離系統)");
		addMboExcelColumn("F_SIL_CALC", "SIL等級");
		addMboExcelColumn("ZZ_SCE_IS_EVACUATION", "疏散逃生設施及臨時避難所");
		addMboExcelColumn("ZZ_SCE_IS_COMMUNICATION", "通訊系統");
		addMboExcelColumn("ZZ_SCE_IS_UPS", "緊急用電及UPS");
		addMboExcelColumn("ZZ_SCE_IS_DISCHARGE", "廢液排放系統");
		addMboExcelColumn("ZZ_SCE_IS_METER_ALARM", "儀控系統(警報系統)");
		addMboExcelColumn("ZZ_SCE_IS_FIREGASMONITOR", "火災及氣體監測系統");
		addMboExcelColumn("ZZ_SCE_IS_FIREFIGHTING", "消防系統");
		addMboExcelColumn("ZZ_SCE_IS_IGNITIONPREVENTION", "防止點燃設備(靜電接地設備、柵欄氣體覆罩系統、火炬系統、吹掃系統)");
		addMboExcelColumn("ZZ_SCE_IS_LEAKEVACUATION", "廠務設施及廢氣放散處理系統");
		addMboExcelColumn("ZZ_SCE_IS_POWERSUPPLY", "原動機、電氣、其他SCE所需之供電設備");
 		addMboExcelColumn("ZZ_SCE_IS_CERTIFIED", "經認證之緊要設備(Certified)");
		addMboExcelColumn("ZZ_SCE_IS_EXPLOSIONPROOF", "防爆電氣設備(0區、20區、21區)");
		addMboExcelColumn("ZZ_SCE_IS_GROUNDING", "接地系統及防雷系統");
	}

	@Override
	public void settingExtraTitleData() {
		//設置大標
	}

	@Override
	public void settingColumnTitleStyle() {
		//抬頭列設置顏色, fillForegroundColor參數為IndexedColors索引
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// POI fills a cell with the foreground colour only when a fill pattern is set, so this
		// line is required for the yellow.
		columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	public void settingExtraTitleStyle() {
		//大標設置顏色
	}

	@Override
	public void settingDefaultValueStyle() {
		//設定欄位default style
	}

	@Override
	public void settingCustomCellStyle() {
		//設定欄位與style的對應
	}

	@Override
	protected void setCustomConstraint() {
		//設定欄位約束
	}

	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
		//MboSet資料存入
	}

	/**
	 * Empty body, so defaultColumnWidth is left at its inherited value here.
	 */
	@Override
	protected void initSetting() {
		//初始化相關設定
	}

}
