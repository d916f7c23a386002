/*
 * Describes the import template for ZZ_CPC_TB_IMP_TMP records. It registers twenty-three
 * attribute-to-header columns, a yellow column header style and a light-green extra title style.
 * The hook that carries data is setCustomConstraint: it reads two code lists from the database
 * through DBUtil and hands each one, with its target column and that column's header text, to
 * settingConstraintWithHiddenSheet. The constructor also narrows supportActionTypeModes to a
 * single mode.
 */
package cpc.app.excel;

import common.util.DBUtil;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CpcTbMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public CpcTbMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
		// Because this is assigned after super, it replaces any value the base constructor set,
		// leaving "A" as the only supported action type mode.
		this.supportActionTypeModes = new String[] {"A"};
	}

	@Override
	public String getMboName() {
		return "ZZ_CPC_TB_IMP_TMP";
	}

	@Override
	public String getExcelFileName() {
		return "CPC圖件資料匯入";
	}

	@Override
	public String getMainSheetName() {
		return null;
	}

	@Override
	public void settingColumnTitleData() {
		addMboExcelColumn("DIAGRAM_NAME", "圖名");
		addMboExcelColumn("NEW_DIAGRAM_NUMBER", "新圖號");
		addMboExcelColumn("VERSION", "版次");
		addMboExcelColumn("PROJECT", "專案");
		addMboExcelColumn("OLD_DIAGRAM_NUMBER", "舊圖號");
		addMboExcelColumn("COUNTER", "櫃別");
		addMboExcelColumn("POSITION", "格別");
		addMboExcelColumn("SERIAL_NUM", "流水號");
		addMboExcelColumn("VOLUME", "卷別");
		addMboExcelColumn("AIRTIGHT", "密等");
		addMboExcelColumn("DESIGN_COMPANY", "設計公司");
		addMboExcelColumn("DESIGNER", "繪圖者");
		addMboExcelColumn("SCALE", "比例");
		addMboExcelColumn("PAPER", "圖紙");
		addMboExcelColumn("EQUIPMENT_NUMBER", "設備編號");
		addMboExcelColumn("PATH_CODE", "路徑碼");
		addMboExcelColumn("FILE_NAME", "檔名");
		addMboExcelColumn("E", "E");
		addMboExcelColumn("CLASSIFICATION", "分類");
		addMboExcelColumn("SUBDIVISION", "細項");
		// The embedded newline splits this header, and the next one, over two lines inside the
		// cell.
		addMboExcelColumn("WORKSHOP", "工場\n(部門代碼)");
		addMboExcelColumn("AREA", "區域\n(部門代碼)");
		addMboExcelColumn("IS_BORROWED", "借圖");
	}

	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
	}

	@Override
	public void settingExtraTitleData() {
	}

	@Override
	protected void initSetting() {
	}
	
	@Override
	public void settingExtraTitleStyle() {
		// The solid pattern is required for POI to show the light-green colour.
		extraTitleStyle.setFillForegroundColor(IndexedColors.LIGHT_GREEN.index);
	    extraTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	public void settingColumnTitleStyle() {
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
	    columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	public void settingDefaultValueStyle() {
	}

	@Override
	protected void setCustomConstraint() throws RemoteException, MXException {
		// One shortcut serves both queries and is closed in the finally block.
		DBShortcut dbs = DBUtil.getDBShortcut();
		try {
			String[] columnNames = new String[]{"COUNTER"};
			// Each row comes back as a map keyed by column name, ordered by code. The list is tied
			// to the COUNTER column, and the third argument repeats that column's header text.
			List<Map<String, String>> constraintDataList = DBUtil.executeQuery(dbs, "SELECT [櫃別],[櫃名] FROM [圖件SQL].[dbo].[closet] ORDER BY [櫃別]");
			settingConstraintWithHiddenSheet(columnNames, constraintDataList, "櫃別");
			
			columnNames = new String[]{"SUBDIVISION"};
			// LEN = 3 keeps only codes exactly three characters long: a three-character code is
			// listed, but a two- or four-character one is dropped. The result is bound to
			// SUBDIVISION.
			constraintDataList = DBUtil.executeQuery(dbs, "SELECT [class2],[n_class2] FROM [圖件SQL].[dbo].[class2] WHERE LEN([class2])=3 ORDER BY [class2]");
			settingConstraintWithHiddenSheet(columnNames, constraintDataList, "細項");
		} catch (SQLException ex) {
			ex.printStackTrace();
			if(dbs != null) dbs.close();
			throw new MXException("錯誤 ", "SQLException: " + ex.getMessage(), ex) { private static final long serialVersionUID = 1L;};
		} finally {
			// Runs after success, after the rethrown MXException and after any other exception, so
			// the shortcut is released whichever way the method exits.
			if(dbs != null) dbs.close();
		}
	}

	@Override
	public void settingCustomCellStyle() {
	}
}
