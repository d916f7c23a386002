/*
 * Describes how the Hazard business object maps to an Excel workbook by filling in MboExcel's
 * hooks: the business object name, the file name, 31 attribute-to-title columns, four group titles
 * and two header fill styles. Group titles are keyed by cell ranges whose widths match the flag
 * and remark pairs they sit over. The default style, cell style, constraint, data and init hooks
 * have empty bodies.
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
public class HazardMboExcel extends MboExcel {

	private static final long serialVersionUID = 1L;

	public HazardMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "Hazard";
	}

	@Override
	public String getExcelFileName() {
		return "物質危害檢核";
	}

	@Override
	public String getMainSheetName() {
		// Returns null, so this class supplies no main sheet name.
		return null;
	}

	/**
	 * Each call pairs an attribute name with its header text. The first five are single fields.
	 * Then ZZ_HAZ1 to ZZ_HAZ13 each add a flag column followed by its remark column, giving 5 + 13
	 * × 2 = 31 columns.
	 */
	@Override
	public void settingColumnTitleData() {
		//第一列 column title資料設定
		addMboExcelColumn("HAZARDID", "*危害");
		addMboExcelColumn("DESCRIPTION", "*說明");
		addMboExcelColumn("PRECAUTIONENABLED", "可能具有預防措施");
		addMboExcelColumn("HAZMATENABLED", "可能具有有害物料");
		addMboExcelColumn("ZZ_MATERIAL_STATUS", "物質狀態");
		addMboExcelColumn("ZZ_HAZ1_FIRE", "火災?");
		addMboExcelColumn("ZZ_HAZ1_FIRE_REMARK", "火災-說明");
		addMboExcelColumn("ZZ_HAZ2_EXPLOSION", "爆炸?");
		addMboExcelColumn("ZZ_HAZ2_EXPLOSION_REMARK", "爆炸-說明");
		addMboExcelColumn("ZZ_HAZ3_STATICELECT", "靜電?");
		addMboExcelColumn("ZZ_HAZ3_STATICELECT_REMARK", "靜電-說明");
		addMboExcelColumn("ZZ_HAZ4_REACTIVITY_STABILITY", "反應性/安定性危害?");
		addMboExcelColumn("ZZ_HAZ4_REACT_STAB_REMARK", "反應性/安定性危害-說明");
		addMboExcelColumn("ZZ_HAZ5_TOXICITY_ACUTE", "急性?");
		addMboExcelColumn("ZZ_HAZ5_TOXI_ACUTE_REMARK", "急性-說明");
		addMboExcelColumn("ZZ_HAZ6_TOXICITY_CHRONIC", "慢性?");
		addMboExcelColumn("ZZ_HAZ6_TOXI_CHRONIC_REMARK", "慢性-說明");
		addMboExcelColumn("ZZ_HAZ7_TOXICITY_MUTAGENIC", "致突變性?");
		addMboExcelColumn("ZZ_HAZ7_TOXI_MUTAGENIC_REMARK", "致突變性-說明");
		addMboExcelColumn("ZZ_HAZ8_HELATH_SMELLY", "臭味?");
		addMboExcelColumn("ZZ_HAZ8_HELATH_SMELLY_REMARK", "臭味-說明");
		addMboExcelColumn("ZZ_HAZ9_HELATH_POWDER", "粉末危害?");
		addMboExcelColumn("ZZ_HAZ9_HELATH_POWDER_REMARK", "粉末危害-說明");
		addMboExcelColumn("ZZ_HAZ10_HELATH_CORROSIVE", "腐蝕性?");
		addMboExcelColumn("ZZ_HAZ10_HELATH_CORROSI_REMARK", "腐蝕性-說明");
		addMboExcelColumn("ZZ_HAZ11_HELATH_RADIOACTIVITY", "放射性?");
		addMboExcelColumn("ZZ_HAZ11_HELATH_RADIOAC_REMARK", "放射性-說明");
		addMboExcelColumn("ZZ_HAZ12_HELATH_BURN_ICE", "燙傷/凍傷?");
		addMboExcelColumn("ZZ_HAZ12_HELATH_BURN_IC_REMARK", "燙傷/凍傷-說明");
		addMboExcelColumn("ZZ_HAZ13_HELATH_OTHER", "其他?");
		addMboExcelColumn("ZZ_HAZ13_HELATH_OTHER_REMARK", "其他-說明");
	}

	/**
	 * Keys are range strings in row 1. G1:L1 is six columns wide, matching the fire, explosion and
	 * static pairs. M1:N1 is two wide for the reactivity pair. O1:T1 is six wide for the three
	 * toxicity pairs. U1:AF1 is twelve wide for the six health pairs. Changing the column list
	 * means recomputing these ranges by hand.
	 */
	@Override
	public void settingExtraTitleData() {
		excelExtraTitle.put("G1:L1", "1.火災/爆炸危害");
		excelExtraTitle.put("M1:N1", "2.反應性/安定性危害?");
		excelExtraTitle.put("O1:T1", "3.毒性危害");
		excelExtraTitle.put("U1:AF1", "4.其他健康危害");
	}

	@Override
	public void settingColumnTitleStyle() {
		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		// POI paints a fill foreground colour only when a fill pattern is set, so this line is
		// what makes the yellow appear.
		columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}

	@Override
	public void settingExtraTitleStyle() {
		// .index holds the same short colour index that getIndex() returns.
		extraTitleStyle.setFillForegroundColor(IndexedColors.LIGHT_GREEN.index);
		extraTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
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

	@Override
	protected void initSetting() {
		//初始化相關設定
	}
}
