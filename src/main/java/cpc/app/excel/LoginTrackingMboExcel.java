/*
 * Describes how the LOGINTRACKING business object maps to an Excel workbook with one named main
 * sheet. It has twelve columns from ATTEMPTDATE to USERID under a yellow solid header, and
 * initSetting sets the default column width to 15.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class LoginTrackingMboExcel extends MboExcel {

	private static final long serialVersionUID = 8866153181055287653L;

	public LoginTrackingMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	protected void initSetting() {
		//初始化相關設定
		defaultColumnWidth = 15;
	}
	
	@Override
	public String getMboName() {
		return "LOGINTRACKING";
	}

	@Override
	public String getExcelFileName() {
		return "CMMS登入登出紀錄";
	}

	@Override
	public String getMainSheetName() {
		return "進出紀錄";
	}

	/**
	 * ATTEMPTDATE alone passes the third argument DATE. The other eleven columns, including the ID
	 * and count fields, use the two-argument form with no type.
	 */
	@Override
	public void settingColumnTitleData() {
		//第一列 column title資料設定
		addMboExcelColumn("ATTEMPTDATE", "嘗試日期", "DATE");
		addMboExcelColumn("ATTEMPTRESULT", "嘗試結果");
		addMboExcelColumn("CLIENTADDR", "用戶端位址");
		addMboExcelColumn("CLIENTHOST", "用戶端主機");
		addMboExcelColumn("CURRENTCOUNT", "目前階段作業計數");
		addMboExcelColumn("LOGINID", "登入 ID");
		addMboExcelColumn("LOGINTRACKINGID", "唯一 ID");
		addMboExcelColumn("MAXSESSIONUID", "階段作業 ID");
		addMboExcelColumn("NAME", "完整名稱");
		addMboExcelColumn("SERVERHOST", "伺服器主機");
		addMboExcelColumn("SERVERNAME", "伺服器名稱");
		addMboExcelColumn("USERID", "使用者");
	}

	@Override
	public void settingExtraTitleData() {
		//設置大標
	}

	@Override
	public void settingColumnTitleStyle() {
		//抬頭列設置顏色, fillForegroundColor參數為IndexedColors索引
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// The solid fill pattern is what lets POI paint the yellow foreground set above.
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

	/**
	 * This override declares RemoteException and MXException, which its empty body never throws.
	 * Callers going through this class must still handle them.
	 */
	@Override
	protected void setCustomConstraint() throws RemoteException, MXException {
		//設定欄位約束
	}

	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
		//MboSet資料存入
	}
}
