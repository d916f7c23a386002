/*
 * Describes the spreadsheet layout for INSPQUESTION records through the MboExcel hooks. It returns
 * the Mbo and workbook names, registers seventeen attribute-to-header columns and fills the column
 * header style solid yellow. The constructor passes both flags straight to the base class. The
 * remaining hooks are empty, so the base class's calls to them change nothing here.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CmlMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public CmlMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "INSPQUESTION";
	}
	
	@Override
	public String getExcelFileName() {
		return "CML清單一覽";
	}

	@Override
	public String getMainSheetName() {
		return null;
	}

	/**
	 * The first argument of each call is the attribute read or written, and the second is the
	 * header text shown above it. To rename a header, only the second string needs to change, and
	 * the attribute binding stays the same.
	 */
	@Override
	public void settingColumnTitleData() {
		addMboExcelColumn("INSPFORMNUM", "設備位置");
		addMboExcelColumn("ZZ_CMLNUM", "CML編號");
		addMboExcelColumn("ZZ_PIP_TYPE", "管件類型");
		addMboExcelColumn("ZZ_DIAMETER", "管徑");
		addMboExcelColumn("ZZ_MAT_GRA", "材料等級");
		addMboExcelColumn("ZZ_DES_THI", "設計厚度");
		addMboExcelColumn("ZZ_COR_MAR", "腐蝕裕度");
		addMboExcelColumn("DESCRIPTION", "檢查項目");
		addMboExcelColumn("ZZ_MIN_THI", "最小厚度");
		addMboExcelColumn("ZZ_STA_SEC", "滯留段");
		addMboExcelColumn("ZZ_CML_TYPE", "CML類型");
		addMboExcelColumn("ZZ_CML_STR_DATE", "CML啟用日期");
		addMboExcelColumn("ZZ_CML_ADD_REA", "CML新增原因");
		addMboExcelColumn("ZZ_CML_SLD", "CML具體位置描述");
		addMboExcelColumn("ZZ_REMARK", "備註");
		addMboExcelColumn("ZZ_SCAFFOLD", "搭架");
		addMboExcelColumn("ZZ_HEA_PRE", "保溫");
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
		// The colour needs the solid pattern set with it, or POI leaves the header cells unfilled.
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
