/*
 * Configures an MboExcel export of INSPFIELDRESULT records. It supplies the object name, the file
 * name and a list of attribute-to-header pairs, and it gives the header row a solid yellow fill.
 * Every other hook is overridden with an empty body, and getMainSheetName returns null, so those
 * steps run only what the base class does on its own.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WOCmlMboExcel extends MboExcel {

	private static final long serialVersionUID = 1L;

	public WOCmlMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "INSPFIELDRESULT";
	}

	@Override
	public String getExcelFileName() {
		return "WOCML清單一覽";
	}

	@Override
	public void settingColumnTitleData() {		
		// Seventeen pairs follow, each an attribute name and its header text. Keep each attribute
		// on the same call as its header when inserting or moving a column.
		this.addMboExcelColumn("ZZ_YEAR", "年度");
		this.addMboExcelColumn("ZZ_CMLNUM", "CML編號");
		this.addMboExcelColumn("INSPFORMNUM", "設備位置");
		this.addMboExcelColumn("ZZ_PIP_TYPE", "管件類型");
		this.addMboExcelColumn("ZZ_DIAMETER", "管徑");
		this.addMboExcelColumn("ZZ_MAT_GRA", "材料等級");
		this.addMboExcelColumn("ZZ_DES_THI", "設計厚度");
		this.addMboExcelColumn("ZZ_MIN_THI", "最小厚度");
		this.addMboExcelColumn("ZZ_COR_MAR", "腐蝕裕度");
		this.addMboExcelColumn("ZZ_STA_SEC", "滯留段");
		this.addMboExcelColumn("ZZ_E_INS_VAL", "東");
		this.addMboExcelColumn("ZZ_W_INS_VAL", "西");
		this.addMboExcelColumn("ZZ_S_INS_VAL", "南");
		this.addMboExcelColumn("ZZ_N_INS_VAL", "北");
		this.addMboExcelColumn("ZZ_U_INS_VAL", "上");
		this.addMboExcelColumn("ZZ_D_INS_VAL", "下");
		this.addMboExcelColumn("ZZ_INSP_REMARK", "備註");

						
	}

	@Override
	public void settingExtraTitleData() {
		
	}

	@Override
	public void settingExtraTitleStyle() {
		
	}

	@Override
	public void settingColumnTitleStyle() {
		//設定最上層的欄位抬頭，例如：CML編號、年度 至 備註的欄位抬頭    	
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// The foreground color shows only when a fill pattern is set, so this line must stay with
		// the one above.
		columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
	}

	@Override
	protected void setCustomConstraint() {
		
	}

	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
		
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
		// Returns null rather than a sheet name, leaving that case to the base class.
		return null;
	}

}
