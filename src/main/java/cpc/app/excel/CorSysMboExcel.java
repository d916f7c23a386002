/*
 * Describes the spreadsheet layout for ZZ_CORRODE_SYSTEM records by returning the Mbo and workbook
 * names and registering seventeen attribute-to-header columns. Only the column header style is
 * customised, with a solid yellow fill. The constructor hands both flags to MboExcel unchanged,
 * and the other hooks do nothing.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CorSysMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public CorSysMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "ZZ_CORRODE_SYSTEM";
	}

	@Override
	public String getExcelFileName() {
		return "腐蝕系統一覽";
	}

	@Override
	public String getMainSheetName() {
		return null;
	}

	/**
	 * Columns are registered in call order: plant, process section and the system code come first,
	 * then descriptive, temperature, material, mechanism and rate attributes.
	 */
	@Override
	public void settingColumnTitleData() {
		// The leading asterisk on this and two later headers is only header text; nothing in this
		// class checks that those columns are filled.
		addMboExcelColumn("LOCATION", "*工場");
		addMboExcelColumn("SECTION", "*製程分區");
		addMboExcelColumn("DESCRIPTION", "腐蝕系統代碼_中文");
		addMboExcelColumn("CS_ID", "*腐蝕系統代號");
		addMboExcelColumn("EN_DESCRIPTION", "腐蝕系統代碼_英文");
		addMboExcelColumn("OLD_NAME", "舊版名稱");
		addMboExcelColumn("OP_TEMP", "PFD操作溫度 (℃)");
		addMboExcelColumn("PROCESS_LIQUID", "代表內容物");
		addMboExcelColumn("MATERIALS", "材質");
		addMboExcelColumn("CS_FACTOR", "腐蝕因子");
		addMboExcelColumn("CS_MEC", "潛在腐蝕機制");
		addMboExcelColumn("CS_EC_MEC", "外部腐蝕機制");
		addMboExcelColumn("CS_CRACK_MEC", "裂紋機制");
		addMboExcelColumn("CS_SOURCE", "腐蝕率來源");
		addMboExcelColumn("CS_RATE", "代表腐蝕率(mm/年)");
		addMboExcelColumn("CLASS", "流體分級(公司規範)");
		addMboExcelColumn("POSSIBILITY", "內部腐蝕失效機率");
	}

	@Override
	public void settingExtraTitleData() {
		
	}

	@Override
	protected void initSetting() {
		
	}
	
	@Override
	public void settingExtraTitleStyle() {
		
	}

	@Override
	public void settingColumnTitleStyle() {
		// Without the solid pattern, POI would ignore the foreground colour and the header cells
		// would stay unfilled.
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
	    columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	public void settingDefaultValueStyle() {
		
	}

	@Override
	public void settingCustomCellStyle() {
		
	}

	@Override
	protected void setCustomConstraint() {
		
	}

	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
		
	}
}
