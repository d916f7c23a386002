/*
 * Describes how the ZZ_HAZOP_REC_NODE business object maps to an Excel workbook. It names the file
 * and main sheet, registers nine node columns under a yellow solid header, and sets the default
 * column width to 15. It can be built with the export and xlsx flags or with a target business
 * object name; both are passed straight to MboExcel.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class HazopRecNodeMboExcel extends MboExcel {

	private static final long serialVersionUID = -7073949741983677449L;

	public HazopRecNodeMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	public HazopRecNodeMboExcel(String targetMboName) {
		super(targetMboName);
	}

	@Override
	protected void initSetting() {
		//初始化相關設定
		defaultColumnWidth = 15;
	}

	@Override
	public String getMboName() {
		return "ZZ_HAZOP_REC_NODE";
	}

	@Override
	public String getExcelFileName() {
		return "HAZOP製程節點";
	}

	@Override
	public String getMainSheetName() {
		return "製程節點";
	}

	@Override
	public void settingColumnTitleData() {
		//第一列 column title資料設定
		addMboExcelColumn("HAZOP_NO", "記錄表編號");
		addMboExcelColumn("NODE_NO", "節點編號");
		addMboExcelColumn("NODE_DESC", "製程節點名稱");
		addMboExcelColumn("DESIGN_DESC", "設計目的");
		addMboExcelColumn("ASSET_LIST", "管線/設備清單");
		addMboExcelColumn("DRAWING_LIST", "圖號清單");
		addMboExcelColumn("DESCRIPTION", "說明");
		addMboExcelColumn("PHA_NO", "PHA案號");
		// The third argument tags this column with the type name BIGINT. The other eight columns
		// use the two-argument form with no type.
		addMboExcelColumn("ZZ_HAZOP_RECID", "案件ID", "BIGINT"); 
	}

	@Override
	public void settingExtraTitleData() {
		//設置大標
	}

	@Override
	public void settingColumnTitleStyle() {
		//抬頭列設置顏色, fillForegroundColor參數為IndexedColors索引
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// Without a fill pattern POI does not paint the foreground colour, so the yellow set above
		// would not show.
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
}
