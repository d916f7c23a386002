/*
 * Describes how the ZZ_LOC_PID business object maps to an Excel workbook. It has nine columns from
 * PID_TAGNUM to PID_PSMDOWNLOAD under a yellow solid header, with no main sheet name and no group
 * titles.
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
public class PIDimportMboExcel extends MboExcel {

	private static final long serialVersionUID = 1L;

	public PIDimportMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		//業務物件名稱(等同於mbo_name)
		return "ZZ_LOC_PID";
	}

	@Override
	public String getExcelFileName() {
		//excel檔案名稱
		return "PID匯入公版";
	}

	@Override
	public String getMainSheetName() {
		//excel檔案, 第一頁title
		return null;
	}

	/**
	 * Each call pairs a ZZ_LOC_PID attribute with its header text. None of the nine columns passes
	 * the optional third type argument.
	 */
	@Override
	public void settingColumnTitleData() {
		//第一列 column title資料設定
		addMboExcelColumn("PID_TAGNUM", "編號");
		addMboExcelColumn("PID_REVISION", "版次");
		addMboExcelColumn("PID_POSTDATE", "發圖日期");
		addMboExcelColumn("PID_FINALNUM", "總編號");
		addMboExcelColumn("PID_PIDNUM", "圖號");
		addMboExcelColumn("PID_MAINPRODUCTION", "主要設備");
		addMboExcelColumn("DESCRIPTION", "說明");
		addMboExcelColumn("PID_REMARK", "備註");
 		addMboExcelColumn("PID_PSMDOWNLOAD", "PSM專區連結(PDF)");

	}

	@Override
	public void settingExtraTitleData() {
		//設置大標
	}

	@Override
	public void settingColumnTitleStyle() {
		//抬頭列設置顏色, fillForegroundColor參數為IndexedColors索引
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// Needed with the colour above: POI draws no fill foreground unless a fill pattern is set.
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
	 * Empty body, so defaultColumnWidth keeps its inherited value. The HAZOP node and login
	 * classes set it to 15 instead.
	 */
	@Override
	protected void initSetting() {
		//初始化相關設定
	}
}
