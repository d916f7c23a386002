/*
 * Builds the spreadsheet layout for records of the ZZ_PSSR_CHECKLIST object through the MboExcel
 * hooks. The constructors only forward to MboExcel, and the object and workbook names are fixed
 * strings. Seven columns are registered, and the header style gets a solid yellow fill. Every
 * other hook is empty or returns null.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PssrCheckListMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;

	public PssrCheckListMboExcel(final boolean isExported, final boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	public PssrCheckListMboExcel(final String targetMboName) {
		super(targetMboName);
	}

	@Override
	public String getMboName() {
		return "ZZ_PSSR_CHECKLIST";
	}

	@Override
	public String getExcelFileName() {
		return "檢查項目清單";
	}

	@Override
	public void settingColumnTitleData() {
		// The first column is the ZZ_PSSR_CHECKLISTID attribute, so each row carries the object's
		// own ID. HASLD is used as its own header label.
		this.addMboExcelColumn("ZZ_PSSR_CHECKLISTID", "流水ID");
		this.addMboExcelColumn("CLASS", "類別");
		this.addMboExcelColumn("CODE", "代號");
		this.addMboExcelColumn("DESCRIPTION", "內容");
		this.addMboExcelColumn("CHECK_RESULT", "檢查結果");
		this.addMboExcelColumn("MUST_ATTACH", "須附件?");
		this.addMboExcelColumn("HASLD", "HASLD");
	}

	@Override
	public void settingExtraTitleData() {
	}

	@Override
	public void settingExtraTitleStyle() {
	}

	@Override
	public void settingColumnTitleStyle() {
		// The fill pattern on the next line is what lets POI show this yellow colour on the header
		// cells.
		this.columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		this.columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	protected void setCustomConstraint() {
	}

	@Override
	protected void setCustomMboData(final MboSetRemote mboSet) throws RemoteException, MXException {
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
		return null;
	}
}
