/*
 * Describes the spreadsheet layout for INSPFIELDRESULT records by filling in the MboExcel hooks.
 * It returns the Mbo and workbook names, registers twenty columns that each pair an attribute name
 * with its header text, and gives the column header row a solid yellow fill. The two constructor
 * flags go unchanged to the base class. The other hooks are empty, so when the base class calls
 * them they add nothing to this layout.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CmlCheckMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public CmlCheckMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "INSPFIELDRESULT";
	}
	
	@Override
	public String getExcelFileName() {
		return "測點檢查資訊匯入公版";
	}

	@Override
	public String getMainSheetName() {
		return null;
	}

	/**
	 * Each call pairs an attribute name with its header text, and the calls run in the order
	 * shown. Pipeline and location come first, then a reading and a difference attribute for each
	 * of six directions, then the remark, entry and planned-date attributes.
	 */
	@Override
	public void settingColumnTitleData() {
		addMboExcelColumn("ZZ_SUBPIPE", "管線編號");
		addMboExcelColumn("LOCATION", "管線位置");
		addMboExcelColumn("ZZ_CMLNUM", "CML編號");
		addMboExcelColumn("ZZ_E_INS_VAL", "東");
		addMboExcelColumn("ZZ_E_DIF_VAL", "東差異");
		addMboExcelColumn("ZZ_W_INS_VAL", "西");
		addMboExcelColumn("ZZ_W_DIF_VAL", "西差異");
		addMboExcelColumn("ZZ_S_INS_VAL", "南");
		addMboExcelColumn("ZZ_S_DIF_VAL", "南差異");
		addMboExcelColumn("ZZ_N_INS_VAL", "北");
		addMboExcelColumn("ZZ_N_DIF_VAL", "北差異");
		addMboExcelColumn("ZZ_U_INS_VAL", "上");
		addMboExcelColumn("ZZ_U_DIF_VAL", "上差異");
		addMboExcelColumn("ZZ_D_INS_VAL", "下");
		addMboExcelColumn("ZZ_D_DIF_VAL", "下差異");
		addMboExcelColumn("ZZ_INSP_REMARK", "備註");
		addMboExcelColumn("ENTEREDBY", "檢查人員");
		addMboExcelColumn("ENTEREDDATE", "檢查時間");
		addMboExcelColumn("ZZ_STARTDATE", "預計開工日期");
		addMboExcelColumn("ZZ_ENDDATE", "預計完工日期");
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
		// POI draws a fill colour only when a fill pattern is set too, so without SOLID_FOREGROUND
		// on the next line the yellow would not show.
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
