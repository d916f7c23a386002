/*
 * Exports Maximo LOCATIONS records to an Excel workbook by overriding the hooks of MboExcel for
 * the object name, file and sheet names, column list, banded header rows and cell styles.
 * settingColumnTitleData fixes the data columns in call order. settingExtraTitleData lays four
 * header rows of merged bands above the field-name row. settingCustomCellStyle colours those bands
 * and that row through A1-style range keys. Those range strings are tied to column positions, so
 * adding, removing or reordering columns means rechecking every range. The style methods use the
 * workbook wb and the style fields held by the base class, which must already exist when they run.
 */
package cpc.app.excel;

import cpc.app.excel.interfaces.MboExcel;

import java.rmi.RemoteException;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SCEMboExcel extends MboExcel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both flags pass straight to MboExcel unchanged; this class keeps no state of its own.
	 */
	public SCEMboExcel(boolean isExported, boolean isXlsxFormat) {
		super(isExported, isXlsxFormat);
	}

	@Override
	public String getMboName() {
		return "LOCATIONS"; // 對應maximo mbo物件名稱
	}

	@Override
	public String getExcelFileName() {
		return "關鍵設備鑑別";// Excel 檔名
	}

	@Override
	public String getMainSheetName() {
		return "工場SCE"; // Excel主分頁名稱
	}

	/**
	 * Excel的初始設定資料，如預設欄寬等
	 */
	@Override
	protected void initSetting() {
		// 設定預設欄位寬度
		defaultColumnWidth = 13;
	}

	/**
	 * Call order sets column order, so the groups here must stay in step with the ranges used in
	 * settingExtraTitleData and settingCustomCellStyle.
	 */
	@Override
	public void settingColumnTitleData() {
    // 設定excel欄位標題，第一個參數為maximo mbo column name, 第二個參數為excel中欄位的名稱
		addMboExcelColumn("LOCATION", "位(置編)號");
		addMboExcelColumn("DESCRIPTION", "說明");
		addMboExcelColumn("PARENT", "上層位號");
		addMboExcelColumn("STATUS", "狀態");
		addMboExcelColumn("ZZ_SCE_IS_REGULATORY", "(1)屬法規管制設備(含附屬品)者(甲/乙/丙類危險性工作場所的危險性設備) ");
		addMboExcelColumn("ZZ_SCE_ISRBIRISK", "(2)RBI屬高及高中風險者");
		addMboExcelColumn("ZZ_SCE_ISAPIRISK", "(3)屬API 570規定之1級與2級管線者");
		addMboExcelColumn("ZZ_PHA_ISSAFTYRISK", "(4)Hazop 嚴重度≥D或風險等級≥5的人員傷亡");
		
		addMboExcelColumn("ZZ_SCE_ISRCMRISK", "(1)RCM屬高及高中風險者");
		// ZZ_PHA_ISSAFTYRISK and ZZ_FMECA_ISSAFTYRISK are added again in this and later groups,
		// each time with a different numbered title, so the same attribute sits under several
		// headers.
		addMboExcelColumn("ZZ_PHA_ISSAFTYRISK", "(2)Hazop 嚴重度≥D或風險等級≥5的人員傷亡");
		addMboExcelColumn("ZZ_FMECA_ISSAFTYRISK", "(3)FMECA 嚴重度≥D或風險等級≥5");
		
		addMboExcelColumn("ZZ_PHA_ISSAFTYRISK", "(1)Hazop 嚴重度≥D或風險等級≥5的人員傷亡");
		addMboExcelColumn("ZZ_FMECA_ISSAFTYRISK", "(2)FMECA 嚴重度≥D或風險等級≥5");
		
		addMboExcelColumn("ZZ_PHA_ISSAFTYRISK", "(1)Hazop 嚴重度≥D或風險等級≥5的人員傷亡");
		addMboExcelColumn("ZZ_FMECA_ISSAFTYRISK", "(2)FMECA 嚴重度≥D或風險等級≥5");
		addMboExcelColumn("ZZ_SCE_ISSILRISK", "(3)≥SIL 1 ");
		
		addMboExcelColumn("ZZ_SCE_IS_EVACUATION", "疏散逃生設施及臨時避難所");
		
		addMboExcelColumn("ZZ_SCE_IS_UPS", "緊急用電及UPS");
		addMboExcelColumn("ZZ_SCE_IS_COMMUNICATION", "通訊系統");
		addMboExcelColumn("ZZ_SCE_IS_DISCHARGE", "廢液排放系統");
		addMboExcelColumn("ZZ_PHA_ISSAFTYRISK","(1)Hazop 嚴重度≥D或風險等級≥5的人員傷亡");
		addMboExcelColumn("ZZ_FMECA_ISSAFTYRISK", "(2)FMECA 嚴重度≥D或風險等級≥5");
		
		addMboExcelColumn("ZZ_SCE_IS_FIREGASMONITOR", "全部");
		addMboExcelColumn("ZZ_SCE_IS_FIREFIGHTING", "全部");
		addMboExcelColumn("ZZ_SCE_IS_IGNITIONPREVENTION", "防爆區通風設備、惰性氣體覆蓋系統、火炬系統、吹驅系統");
		
		addMboExcelColumn("ZZ_SCE_IS_LEAKEVACUATION", "全部");
		
		addMboExcelColumn("ZZ_SCE_IS_POWERSUPPLY", "(1)屬右述(靜態、儀控、轉動)SCE設備之供電設備");
		addMboExcelColumn("ZZ_SCE_IS_CERTIFIED", "(2)電業法管理要求檢查設備(Certified)");
		addMboExcelColumn("ZZ_SCE_IS_EXPLOSIONPROOF", "(3)防爆電氣設備(0區 (20區)或1區(21區))");
		addMboExcelColumn("ZZ_SCE_IS_GROUNDING", "(4)接地系統及防雷擊系統");
		
		addMboExcelColumn("ZZ_PHA_ISENVRISK", "(1)Hazop 嚴重度≥D或風險等級≥5的環境影響");
		addMboExcelColumn("ZZ_FMECA_ISENVRISK", "(2)FMECA 嚴重度≥D或風險等級≥5");
		addMboExcelColumn("ZZ_PHA_ISPRDRISK", "(1)Hazop 嚴重度≥D或風險等級≥5的環境影響");
		addMboExcelColumn("ZZ_FMECA_ISPRDRISK", "(2)FMECA 嚴重度≥D或風險等級≥5");
		
		addMboExcelColumn("ZZ_SCE_IS_NOBACKUP", "沒有備台設備");
		
		
		
		// These four columns are added last, after every criterion column.
		addMboExcelColumn("PLUSGSAFECRIELEM", "安全危害性關鍵設備");
		addMboExcelColumn("PLUSGENVCRIT", "環保符合性關鍵設備");
		addMboExcelColumn("PLUSGCOMCRIT", "生產經濟性關鍵設備");
		addMboExcelColumn("ZZ_SCE_KEY_COUNT", "關鍵性指標數量");
	}
	
	/**
	 * 用以設定在欄位名稱Title第一行之前的跨行標題，若不需要此行可以不覆寫， excelExtraTitLeRowNum 要設定為0
	 */
	@Override
	public void settingExtraTitleData() {
		//設定各跨欄群組標題的範圍與文字, 如果有多個群組一直往後設定範圍即可
		excelExtraTitle.put("F1:AE1", "安全危害性 (發生設備故障後，造成重大安全隱患，使全廠生產和人員處於重大危險之中)");
		// Keys are A1 ranges. AF1:AG3 spans rows 1 to 3 in one band, while the safety band uses
		// F1:AE1 and then splits rows 2 and 3 into sub-groups.
		excelExtraTitle.put("AF1:AG3", "環保符合性 (發生設備故障後，對人或環境安全造成必然性的嚴重影響，能夠造成人員健康嚴重受損)");
		excelExtraTitle.put("AH1:AJ3", "生產經濟性 (發生設備故障後，造成全廠或關鍵裝置停工或切斷進料；全廠生產發生重大變化，造成嚴重經濟損失)");
		excelExtraTitle.put("AK1:AN3", "關鍵設備");
		
		// Row 2 splits the safety band F to AE into F:L, M:W and X:AE, which meet end to end. Row
		// 3 splits them further, so M:W becomes M:U plus V:W.
		excelExtraTitle.put("F2:L2","此設備存有能量或危害物質");
		excelExtraTitle.put("M2:W2","此設備為控制系統、警報、緊急停俥系統、洩壓或減緩危害發生之系統中的一部份");
		excelExtraTitle.put("X2:AE2","當此設備失效時可能導致上下游主要洩漏");
		
		excelExtraTitle.put("F3:L3", "此設備存有合理的潛在失效機率，導致重大的能量釋放或危害物質洩漏");
		excelExtraTitle.put("M3:U3", "此設備為緊急控制或緊急應變相關");
		excelExtraTitle.put("V3:W3", "此設備是否設計為安全防護以阻止主要危害發生");
		excelExtraTitle.put("X3:AE3", "上下游設備能有效阻止因為此設備失效而發生的洩漏");
		
		excelExtraTitle.put("F4:I4", "容器/儲槽/管線/閥門");
		excelExtraTitle.put("J4:L4", "轉動設備");
		
		excelExtraTitle.put("M4:N4", "洩壓排放裝置(隔離保護系統)");
		excelExtraTitle.put("O4:Q4", "儀控系統(隔離保護系統)");
		excelExtraTitle.put("R4:U4", "緊急應變設施");
		excelExtraTitle.put("V4:W4", "儀控系統(警報系統)");
		// A single-cell key such as X4 labels one column and covers no merged range.
		excelExtraTitle.put("X4", "火災及氣體監測系統");
		excelExtraTitle.put("Y4", "消防系統");
		excelExtraTitle.put("Z4", "引燃防阻設施");
		excelExtraTitle.put("AA4", "疏散逃生設施及臨時避難所");
		excelExtraTitle.put("AB4:AE4", "電氣設備(引燃防阻設施)");
		excelExtraTitle.put("AF4:AG4", "所有相關設備");
		excelExtraTitle.put("AH4:AJ4", "所有相關設備");
		excelExtraTitle.put("AK4:AN4", "所有相關設備");
		
		
	    // 若欄位名稱行在row5,這邊要設定為4. 若欄位名稱行在row3,則設定為2,隨標題行數調整
		excelExtraTitleRowNum = 4;
	}
	
	/**
   * 在搜尋條件跟原excel定義的constraint都設定完後的客制化資料設定
   * @param mboSet
   * @throws RemoteException
   * @throws MXException
   */
	@Override
	protected void setCustomMboData(MboSetRemote mboSet) throws RemoteException, MXException {
	}
	
	/**
   * 跨行標題欄位的style設定
   */
	@Override
	public void settingExtraTitleStyle() {
		// These calls set borders on the extraTitleStyle field owned by the base class, so every
		// cell given that style gets a thin black frame on all four sides.
		extraTitleStyle.setBorderBottom(BorderStyle.THIN);
		extraTitleStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		extraTitleStyle.setBorderLeft(BorderStyle.THIN);
		extraTitleStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		extraTitleStyle.setBorderRight(BorderStyle.THIN);
		extraTitleStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		extraTitleStyle.setBorderTop(BorderStyle.THIN);
		extraTitleStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
		
    	// 設定跨行標題字型
		Font font = wb.createFont();
		// Each style method creates its own font instead of sharing one, so each call adds another
		// font to wb.
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short)10);
		extraTitleStyle.setFont(font);
  	}
	
	/** 
   * column Title欄位的style設定
   */
	@Override
	public void settingColumnTitleStyle() {
		// Same thin black frame and 10-point 新細明體 font as the extra-title style, applied here to
		// columnTitleStyle.
		columnTitleStyle.setBorderBottom(BorderStyle.THIN);
		columnTitleStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		columnTitleStyle.setBorderLeft(BorderStyle.THIN);
		columnTitleStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		columnTitleStyle.setBorderRight(BorderStyle.THIN);
		columnTitleStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		columnTitleStyle.setBorderTop(BorderStyle.THIN);
		columnTitleStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
		
		// 設定字型
		Font font = wb.createFont();
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short)10);
		columnTitleStyle.setFont(font);
	}

	/**
   * 預設儲存格的style設定
   */
	@Override
	public void settingDefaultValueStyle() {
		// 設定字型
		Font font = wb.createFont();
		// Only the font is changed; defaultValueStyle keeps whatever border and alignment it
		// already carries.
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short)10);
		defaultValueStyle.setFont(font);
	}
	
	/**
   * 自訂其他style，以各項自訂的屬性組合出各種style，並指定給跨行標題的各個範圍
   */
	@Override
	public void settingCustomCellStyle() {
		// 設定預設字型
		Font font = wb.createFont();
		// This plain font goes only onto titleGroupStyle1. The clones inherit it unless they swap
		// in fontBlue or fontRed.
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short)10);
		
		// 設定藍色字型
		Font fontBlue = wb.createFont();
		fontBlue.setFontName("新細明體");
		fontBlue.setFontHeightInPoints((short)10);
		fontBlue.setColor(IndexedColors.BLUE.index); //設定字型顏色
		
		// 設定紅色字型
		Font fontRed = wb.createFont();
		fontRed.setFontName("新細明體");
		fontRed.setFontHeightInPoints((short)10);
		fontRed.setColor(IndexedColors.RED.index); //設定字型顏色

		//自訂一個儲存格格式
		CellStyle titleGroupStyle1 = wb.createCellStyle();  
		// titleGroupStyle1 is the template that every other custom style below is cloned from,
		// directly or through a chain.
		titleGroupStyle1.setWrapText(true); // 設定文字超過欄寬時是否要自動換行
		titleGroupStyle1.setAlignment(HorizontalAlignment.CENTER);
		titleGroupStyle1.setVerticalAlignment(VerticalAlignment.TOP); 
		// Excel enforces locking only when the sheet is protected; otherwise the cell stays
		// editable.
		titleGroupStyle1.setLocked(true); //該儲存格鎖定(不能改值)
		titleGroupStyle1.setFont(font); //設定字型
		// The foreground colour shows only because the fill pattern is set to SOLID_FOREGROUND.
		titleGroupStyle1.setFillForegroundColor(IndexedColors.LIGHT_GREEN.index); //設定前景顏色
		titleGroupStyle1.setFillPattern(FillPatternType.SOLID_FOREGROUND); //設定填滿樣式
		titleGroupStyle1.setBorderBottom(BorderStyle.THIN);
		titleGroupStyle1.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		titleGroupStyle1.setBorderLeft(BorderStyle.THIN);
		titleGroupStyle1.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		titleGroupStyle1.setBorderRight(BorderStyle.THIN);
		titleGroupStyle1.setRightBorderColor(IndexedColors.BLACK.getIndex());
		titleGroupStyle1.setBorderTop(BorderStyle.THIN);
		titleGroupStyle1.setTopBorderColor(IndexedColors.BLACK.getIndex());
		
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle1_4blue = wb.createCellStyle();
		// cloneStyleFrom copies fill, borders, alignment and font, so only the font differs from
		// titleGroupStyle1.
		titleGroupStyle1_4blue.cloneStyleFrom(titleGroupStyle1); // copy前面所設定的style
		titleGroupStyle1_4blue.setFont(fontBlue);

		//自訂一個儲存格格式
		CellStyle titleGroupStyle1_5left = wb.createCellStyle();
		titleGroupStyle1_5left.cloneStyleFrom(titleGroupStyle1); // copy前面所設定的style
		titleGroupStyle1_5left.setAlignment(HorizontalAlignment.LEFT);

		//自訂一個儲存格格式
		CellStyle titleGroupStyle1_5blue = wb.createCellStyle();
		// This clones the left-aligned variant, not titleGroupStyle1, so it keeps LEFT alignment,
		// light green fill and borders, and only the font turns blue. titleGroupStyle1_5red
		// follows the same chain with red.
		titleGroupStyle1_5blue.cloneStyleFrom(titleGroupStyle1_5left); // copy前面所設定的style
		titleGroupStyle1_5blue.setFont(fontBlue);

		//自訂一個儲存格格式
		CellStyle titleGroupStyle1_5red = wb.createCellStyle();
		titleGroupStyle1_5red.cloneStyleFrom(titleGroupStyle1_5left); // copy前面所設定的style
		titleGroupStyle1_5red.setFont(fontRed);
		
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle2 = wb.createCellStyle();
		// Groups 2 and 3 repeat the group-1 recipe with a different fill. Each clones
		// titleGroupStyle1, changes the foreground colour, and then derives its left, blue and red
		// variants from that.
		titleGroupStyle2.cloneStyleFrom(titleGroupStyle1); // copy前面所設定的style
		titleGroupStyle2.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index); //設定前景顏色
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle2_5left = wb.createCellStyle();
		titleGroupStyle2_5left.cloneStyleFrom(titleGroupStyle2); // copy前面所設定的style
		titleGroupStyle2_5left.setAlignment(HorizontalAlignment.LEFT);
		
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle2_5blue = wb.createCellStyle();
		titleGroupStyle2_5blue.cloneStyleFrom(titleGroupStyle2_5left); // copy前面所設定的style
		titleGroupStyle2_5blue.setFont(fontBlue);

		//自訂一個儲存格格式
		CellStyle titleGroupStyle2_5red = wb.createCellStyle();
		titleGroupStyle2_5red.cloneStyleFrom(titleGroupStyle2_5left); // copy前面所設定的style
		titleGroupStyle2_5red.setFont(fontRed);
		
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle3 = wb.createCellStyle();
		titleGroupStyle3.cloneStyleFrom(titleGroupStyle1); // copy前面所設定的style
		titleGroupStyle3.setFillForegroundColor(IndexedColors.LIGHT_TURQUOISE.index); //設定前景顏色
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle3_5left = wb.createCellStyle();
		titleGroupStyle3_5left.cloneStyleFrom(titleGroupStyle3); // copy前面所設定的style
		titleGroupStyle3_5left.setAlignment(HorizontalAlignment.LEFT);
		
		
		//自訂一個儲存格格式
		CellStyle titleGroupStyle3_5blue = wb.createCellStyle();
		titleGroupStyle3_5blue.cloneStyleFrom(titleGroupStyle3_5left); // copy前面所設定的style
		titleGroupStyle3_5blue.setFont(fontBlue);

		//自訂一個儲存格格式
		CellStyle titleGroupStyle3_5red = wb.createCellStyle();
		titleGroupStyle3_5red.cloneStyleFrom(titleGroupStyle3_5left); // copy前面所設定的style
		titleGroupStyle3_5red.setFont(fontRed);

		//設定各跨欄群組標題範圍的資料格式, 如果有多個群組一直往後設定範圍即可
		excelExtraTitleStyle.put("F1:AE3", titleGroupStyle1);
		excelExtraTitleStyle.put("AF1:AG4", titleGroupStyle2);
		excelExtraTitleStyle.put("AH1:AJ4", titleGroupStyle3);

		
		// Row 4 of the safety band gets the blue-font variant, so its sub-group labels differ from
		// the rows above.
		excelExtraTitleStyle.put("F4:AE4", titleGroupStyle1_4blue);
		
		// With excelExtraTitleRowNum set to 4, row 5 is the field-name row, so these entries style
		// column titles rather than extra titles.
		excelExtraTitleStyle.put("F5:AE5", titleGroupStyle1_5left);
		excelExtraTitleStyle.put("AF5:AG5", titleGroupStyle2_5left);
		excelExtraTitleStyle.put("AH5:AJ5", titleGroupStyle3_5left);
		
		// These cells and short ranges all lie inside F5:AE5, so each of them has two entries in
		// the map. Which style the cell shows depends on how the base class applies them.
		excelExtraTitleStyle.put("G5:K5", titleGroupStyle1_5blue);
		excelExtraTitleStyle.put("M5", titleGroupStyle1_5blue);
		excelExtraTitleStyle.put("O5", titleGroupStyle1_5blue);
		excelExtraTitleStyle.put("Q5", titleGroupStyle1_5blue);
		excelExtraTitleStyle.put("V5", titleGroupStyle1_5blue);
		
		excelExtraTitleStyle.put("L5", titleGroupStyle1_5red);
		excelExtraTitleStyle.put("N5", titleGroupStyle1_5red);
		excelExtraTitleStyle.put("P5", titleGroupStyle1_5red);
		excelExtraTitleStyle.put("W5", titleGroupStyle1_5red);
		
		
		// In the second and third bands the first column title is blue and the second is red,
		// matching the blue and red variants derived for those groups.
		excelExtraTitleStyle.put("AF5", titleGroupStyle2_5blue);
		excelExtraTitleStyle.put("AG5", titleGroupStyle2_5red);

		
		excelExtraTitleStyle.put("AH5", titleGroupStyle3_5blue);
		excelExtraTitleStyle.put("AI5", titleGroupStyle3_5red);
		
	}
	
	/**
	 * 在客制化設定資料後, 由子類別呼叫, 可以在這邊做自訂的限制條件，例如
	 * defaultConstraint = "enddate >= gettdate() and status = 'CLOSE'";
	 */
	@Override
	protected void setCustomConstraint() {
	}
}
