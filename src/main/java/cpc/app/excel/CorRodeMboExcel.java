/*
 * Describes the spreadsheet layout for ZZ_CORROSIVE_CIRCUIT records by returning the Mbo and
 * workbook names and registering thirteen attribute-to-header columns. The column header style is
 * filled solid yellow. The constructor flags pass unchanged to MboExcel, and the other hooks are
 * empty overrides.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CorRodeMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public CorRodeMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "ZZ_CORROSIVE_CIRCUIT";
	}

	@Override
	public String getExcelFileName() {
		return "腐蝕迴路一覽";
	}

	@Override
	public String getMainSheetName() {
		return null;
	}

	/**
	 * CS_ID, CLASS, CS_RATE, CS_SOURCE, DESCRIPTION, MATERIALS, POSSIBILITY and PROCESS_LIQUID are
	 * also registered in CorSysMboExcel, in some cases under different header text.
	 */
	@Override
	public void settingColumnTitleData() {
		addMboExcelColumn("CC_ID", "腐蝕迴路編號");
		addMboExcelColumn("CLASS", "流體分級(公司規範)");
		addMboExcelColumn("CS_ID", "腐蝕系統代號");
		// Units such as millimetres per year, degrees Celsius and NPS appear only in the header
		// strings, so changing a unit means editing the header text here.
		addMboExcelColumn("CS_RATE", "代表腐蝕率(mm/年)");
		addMboExcelColumn("CS_SOURCE", "腐蝕率來源(量測/文獻/預估)");
		addMboExcelColumn("DESCRIPTION", "說明");
		addMboExcelColumn("MATERIALS", "材質");
		addMboExcelColumn("POSSIBILITY", "失效機率(定性）");
		addMboExcelColumn("PROCESS_LIQUID", "代表性內容物");
		addMboExcelColumn("SIZE", "代表尺寸(NPS)");
		addMboExcelColumn("TEMP", "代表性溫度(℃)");
		addMboExcelColumn("TOLERANCE", "腐蝕裕度(mm)");
		addMboExcelColumn("TOXIC", "代表性毒物");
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
		// Same yellow solid fill as the other layouts; both lines are needed for the colour to
		// appear.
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
