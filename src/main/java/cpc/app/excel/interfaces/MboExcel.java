/*
 * Builds an Excel workbook from a psdi MboSet and describes the column layout as JSON, with
 * concrete subclasses supplying the columns, titles, styles and drop-down lists through abstract
 * hooks. The constructor first calls the subclass hooks settingExtraTitleData and
 * settingColumnTitleData to fill excelExtraTitle and excelColumnList. When exporting, it then
 * creates the workbook, runs initSetting, builds the base styles and calls the subclass style
 * hooks. writeExcel adds the main sheet in this order: optional extra title rows, a column title
 * row whose column 0 holds the action type, one row per mbo, and then list validations collected
 * in CONSTRAINT_LIST_COLUMN_MAP. writeOutputStream serialises the workbook, and toJSON checks that
 * every required persistent attribute of the mbo has an Excel column.
 */
package cpc.app.excel.interfaces;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** 
 *<pre>
 * MboExcel 類別宣告
 * 
 *  用途：Mbo Excel 使用統整的定義說明
 *</pre>
 */
public abstract class MboExcel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ends with a dot, so a class simple name appended to it gives a qualified name under
	 * cpc.app.excel.
	 */
	public static final String MBO_EXCEL_PACKAGE_PATH = "cpc.app.excel.";

	/**
	 * 目標的MboName
	 */
	public String targetMboName;
	/**
	 * Excel擺放的Column
	 */
	public List<MboExcelColumn> excelColumnList;
	/**
	 * 額外的標題內容<br/>
	 * excelExtraTitle：儲存格標記、內容<br/>
	 * 一格：[儲存格標記, 內容]<br/>
	 * 合併儲存格：[起始儲存格標記:結尾儲存格標記, 內容]<br/>
	 * 內容需為簡單的字串，空字串內容將不會寫入worksheet中
	 */
	protected Map<String, String> excelExtraTitle;

	/**
	 * 額外標題的樣式<br/>
	 * excelExtraTitleStyle：儲存格標記、Excel樣式物件<br/>
	 * 一格：[儲存格標記, 樣式]<br/>
	 * 合併儲存格：[起始儲存格標記:結尾儲存格標記, 樣式]<br/>
	 * 內容需為簡單的字串，空字串內容將不會寫入worksheet中
	 */
	protected Map<String, CellStyle> excelExtraTitleStyle;

	/**
	 * 額外標題的幾行
	 */
	protected int excelExtraTitleRowNum = 0;

	/**
	 * ActionTyp 固定欄位名稱
	 */
	protected static final String[] ACTION_COLUMN_TITLE = { "ActionTyp" };

	/**
	 * ActionTyp ActionTyp資料中文化
	 */
	private static final Map<String, String> ACTION_TYPE_NAMES = new HashMap<>();
	static {
		// Keys use the same codes as supportActionTypeModes; getActionColumnTitle leaves out any
		// mode that has no entry here.
		ACTION_TYPE_NAMES.put("A", "新增(A)");
		ACTION_TYPE_NAMES.put("U", "修改(U)");
		ACTION_TYPE_NAMES.put("D", "刪除(D)");
	}

	/**
	 * Joins the labels of the supported modes in supportActionTypeModes order, separated by "/".
	 * With the default {A, U, D} the title is "新增(A)/修改(U)/刪除(D)", and with {A} it is just
	 * "新增(A)". The inner loop only looks for a key equal to the mode, so an unknown code adds
	 * nothing.
	 */
	private String getActionColumnTitle() {
		StringBuffer buffer = new StringBuffer();
		for (String actType : supportActionTypeModes) {
			for (String actType2 : ACTION_TYPE_NAMES.keySet()) {
				if (!actType2.equals(actType))
					continue;
				if (buffer.length() > 0)
					buffer.append("/");
				buffer.append(ACTION_TYPE_NAMES.get(actType));
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * Zero leaves the sheet's default width unchanged; writeExcel passes only a positive value to
	 * setDefaultColumnWidth.
	 */
	protected int defaultColumnWidth = 0;
	/**
	 * Drives both the column 0 title text and the explicit-list validation on column 0, so a
	 * subclass that narrows it changes both.
	 */
	protected String[] supportActionTypeModes = { "A", "U", "D" };

	/**
	 * Returns the field's own array, so a caller that changes an element also changes this
	 * instance's modes.
	 */
	public String[] getSupportActionTypeModes() {
		return supportActionTypeModes;
	}

	/**
	 * All six style fields are created only by initialStyle on the export path and stay null
	 * otherwise; being transient, they are skipped when the object is serialised.
	 */
	protected transient CellStyle extraTitleStyle; // 額外標題Style
	protected transient CellStyle columnTitleStyle; // 標題欄欄位名稱Style
	protected transient CellStyle actionTypeTitleStyle; // 標題新增修改刪除Style
	protected transient CellStyle defaultValueStyle; // 內容預設Style
	// for Date / Datetime Style
	protected transient CellStyle dateValueStyle; // 內存Date Style
	protected transient CellStyle datetimeValueStyle; // 內存Datetime Style

	/**
	 * 是否要檢查Mbo Excel內容，是否有未設置非必填的必填欄位 <br/>
	 * deafult:checked
	 */
	protected boolean isCheckMboExcelColumnRequired;

	/**
	 * 是否為Xlsx格式(WORKBOOK)<br/>
	 * true:xlsx(workbook) <br/>
	 * false:xls(hssf)
	 */
	protected boolean isXlsxFormat;

	/**
	 * excel Object
	 */
	protected Workbook wb;
	/**
	 * key : constraintList <br/>
	 * value : list column index(start 1)
	 */
	protected Map<DataValidationConstraint, List<Integer>> CONSTRAINT_LIST_COLUMN_MAP;

	/**
	 * Delegates with isExported false, so no workbook, styles or constraint map are created. The
	 * title hooks run inside the delegated constructor, before targetMboName is assigned, so they
	 * see it as null.
	 */
	public MboExcel(String targetMboName) {
		this(false, true);
		this.targetMboName = targetMboName;
	}

	/**
	 * MboExcel 建構子
	 * 
	 * @param isExported 在接受匯出時為true
	 */
	public MboExcel(boolean isExported, boolean isXlsxFormat) {
		// The subclass hooks below run from this constructor, before the subclass's own field
		// initialisers, so they can only rely on state set here or in superclass code.
		this.isXlsxFormat = isXlsxFormat;
		// LinkedHashMap keeps insertion order, so setExtraTitle and writeExcel handle titles and
		// styles in the order the subclass added them.
		excelExtraTitle = new LinkedHashMap<String, String>();
		excelExtraTitleStyle = new LinkedHashMap<String, CellStyle>();
		// These three collections must exist before the hooks that fill them are called.
		excelColumnList = new ArrayList<MboExcelColumn>();
		// 設置Extra Title資料
		settingExtraTitleData();
		// 設置欄位標題資料
		settingColumnTitleData();
		// 開始檢查Excel內容， 是否有屬性未設置成徹底成必填，或非必填
		isCheckMboExcelColumnRequired = true;
		// The required-column check flag is set after the title hooks, so changing it there has no
		// effect. Changing it in initSetting or later is kept.
		if (isExported) {
			// SXSSFWorkbook(100) keeps at most 100 rows of a sheet in memory and flushes older
			// rows to temporary files, which is why writeOutputStream later calls dispose.
			this.wb = isXlsxFormat ? new SXSSFWorkbook(100) : new HSSFWorkbook();
			// initSetting runs after the workbook exists but before initialStyle, so the style
			// fields and CONSTRAINT_LIST_COLUMN_MAP are still null inside it.
			initSetting(); // 初始化
			initialStyle(); // 建立style

			// The subclass style hooks run after initialStyle, so they can change the styles
			// it created.
			settingExtraTitleStyle(); // 設置Extra Title Style
			settingColumnTitleStyle(); // 設置Column Title Style
			settingDefaultValueStyle(); // 設置預設Style
			settingCustomCellStyle(); // 設置特殊Style
		}
	}

	/**
	 * Called only on the export path, once, from the constructor.
	 */
	protected abstract void initSetting();

	/**
	 * Builds the base styles from this workbook and creates an empty constraint map. The column
	 * title and action type title styles copy the extra title style with cloneStyleFrom, so they
	 * pick up only the centring and borders set before the copy. The action type title then adds a
	 * grey solid fill and a 9-point font. The date styles copy the default value style and add a
	 * number format.
	 */
	private void initialStyle() {
		// These style fields belong to this instance and come from this instance's workbook.
		this.extraTitleStyle = this.wb.createCellStyle();
		this.columnTitleStyle = this.wb.createCellStyle();
		this.actionTypeTitleStyle = this.wb.createCellStyle();
		this.defaultValueStyle = this.wb.createCellStyle();

		this.dateValueStyle = this.wb.createCellStyle();
		this.datetimeValueStyle = this.wb.createCellStyle();

		// Unlocked cells stay editable if the sheet is protected. The date styles, cloned later
		// from defaultValueStyle, inherit this unlocked state because the clone happens after this
		// step.
		this.extraTitleStyle.setLocked(false);
		this.columnTitleStyle.setLocked(false);
		this.actionTypeTitleStyle.setLocked(false);
		this.defaultValueStyle.setLocked(false);

		this.extraTitleStyle.setWrapText(false);

		this.extraTitleStyle.setAlignment(HorizontalAlignment.CENTER);
		this.extraTitleStyle.setVerticalAlignment(VerticalAlignment.CENTER);

		this.extraTitleStyle.setBorderBottom(BorderStyle.THIN);
		this.extraTitleStyle.setBottomBorderColor(IndexedColors.BLACK
				.getIndex());
		this.extraTitleStyle.setBorderTop(BorderStyle.THIN);
		this.extraTitleStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
		this.extraTitleStyle.setBorderLeft(BorderStyle.THIN);
		this.extraTitleStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		this.extraTitleStyle.setBorderRight(BorderStyle.THIN);
		this.extraTitleStyle
				.setRightBorderColor(IndexedColors.BLACK.getIndex());
		// These clones must come after the border and alignment settings above; cloning earlier
		// would copy a style without them.
		this.columnTitleStyle.cloneStyleFrom(this.extraTitleStyle);
		this.actionTypeTitleStyle.cloneStyleFrom(this.extraTitleStyle);
		this.actionTypeTitleStyle
				.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		this.actionTypeTitleStyle
				.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		// At this point defaultValueStyle carries only setLocked(false), because the subclass
		// settingDefaultValueStyle hook runs after initialStyle; later changes to it do not reach
		// the date styles.
		dateValueStyle.cloneStyleFrom(defaultValueStyle);
		dateValueStyle.setAlignment(HorizontalAlignment.CENTER);
		dateValueStyle.setVerticalAlignment(VerticalAlignment.TOP);
		CreationHelper createHelper1 = this.wb.getCreationHelper();
		// getFormat returns the index of the format string and registers it in the workbook if it
		// is not there yet.
		short dateFormat1 = createHelper1.createDataFormat().getFormat(
				"yyyy/MM/dd");
		dateValueStyle.setDataFormat(dateFormat1);

		datetimeValueStyle.cloneStyleFrom(defaultValueStyle);
		datetimeValueStyle.setAlignment(HorizontalAlignment.CENTER);
		datetimeValueStyle.setVerticalAlignment(VerticalAlignment.TOP);
		CreationHelper createHelper2 = this.wb.getCreationHelper();
		short dateFormat2 = createHelper2.createDataFormat().getFormat(
				"yyyy/MM/dd HH:mm");
		datetimeValueStyle.setDataFormat(dateFormat2);
		// This font is applied only to the action type title style.
		Font font = this.wb.createFont();
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short) 9);
		actionTypeTitleStyle.setFont(font);

		// The map exists only on exported instances, so settingConstraint,
		// settingConstraintWithHiddenSheet and writeExcel need an instance built with isExported
		// true.
		CONSTRAINT_LIST_COLUMN_MAP = new HashMap<DataValidationConstraint, List<Integer>>();
	}

	/**
	 * 新增Excel表欄中，MboValue中對應的Column
	 * 
	 * @param attribute
	 * @param title
	 */
	protected void addMboExcelColumn(String attribute, String title) {
		// Defaults the type to "ALN" and the column to not required.
		addMboExcelColumn(attribute, title, "ALN");
	}

	/***
	 * 新增Excel表欄中，MboValue中對應的Column(包含預設非必選填)
	 * 
	 * @param attribute
	 * @param title
	 * @param maxType
	 */
	protected void addMboExcelColumn(String attribute, String title, String maxType) {
		// The column is added as not required; toJSON can still report it as required if the mbo
		// metadata says so.
		excelColumnList.add(new MboExcelColumn(attribute, title, maxType, false));
	}
	/***
	 * 新增Excel表欄中，MboValue中對應的Column(包含預設非必選填)
	 * 
	 * @param attribute
	 * @param title
	 * @param maxType
	 * @param isRequired
	 */
	protected void addMboExcelColumn(String attribute, String title, String maxType, boolean isRequired) {
		// Columns keep the order they are added; writeExcel places the first one at sheet column
		// 1, because column 0 holds the action type.
		excelColumnList.add(new MboExcelColumn(attribute, title, maxType, isRequired));
	}

	/**
	 * 將MboExcel相關資訊轉成JSONObject
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() throws MboExcelException {
		// The server lookup runs first, then getMboExcelColumnJSONArray, which may throw when a
		// required attribute has no column. In that case no JSON is returned at all.
		JSONObject json = new JSONObject();
		List<MboValueInfo> mvInfoList = getRequiredMboValueInfos();
		json.put("columnInfos", getMboExcelColumnJSONArray(mvInfoList));
		new StringBuffer();
		StringBuffer errMsgBuff = new StringBuffer();
		new HashMap<Integer, String>();
		json.put("mboExcel", getClass().getSimpleName());
		json.put("mboName", getMboName());
		json.put("mboIdName", getMboIdName());
		json.put("excelName", getExcelFileName());
		// The item list starts empty here.
		json.put("mboItems", new JSONArray());
		JSONObject errLineObj = new JSONObject(); // 錯誤行數資訊
		// The object is stored as its string form, so the JSON carries the text "{}" rather than a
		// nested object.
		json.put("errLineObj", errLineObj.toString());
		// Newlines in the message are turned into <br/> so it can be shown as HTML.
		json.put("errorMsg", errMsgBuff.toString().replace("\n", "<br/>"));
		return json;
	}

	/**
	 * 取得Column sets<br/>
	 * 如果MboValueInfo為非必填，則將它更新為必填
	 * 
	 * @return
	 * @throws MboExcelException
	 */
	@SuppressWarnings("unchecked")
	private JSONArray getMboExcelColumnJSONArray(
			List<MboValueInfo> mvInfoList) throws MboExcelException {

		// The list starts as a copy of the required attributes; each one matched by a column is
		// removed, so whatever is left has no Excel column.
		List<MboValueInfo> checkExistedMList = new ArrayList<MboValueInfo>();
		for (MboValueInfo mvi : mvInfoList) {
			checkExistedMList.add(mvi);
		}
		JSONArray jsonArr = new JSONArray();
		for (int i = 0; i < excelColumnList.size(); i++) {
			MboExcelColumn excelCol = excelColumnList.get(i);
			String attr = excelCol.getAttribute();
			boolean isRequired = excelCol.isRequired();
			// The match ignores case and overrides the column's own flag. For example, a column
			// "description" added as not required is reported with isRequired true if the mbo
			// requires DESCRIPTION.
			for (MboValueInfo mvi : mvInfoList) {
				if (mvi.getAttributeName().equalsIgnoreCase(attr)) {
					isRequired = true;
					// Removal is from the copy, not from mvInfoList, so the loop being iterated is
					// not changed.
					checkExistedMList.remove(mvi);
					break;
				}
			}
			JSONObject obj = new JSONObject();
			obj.put("attribute", attr);
			obj.put("title", excelCol.getTitle());
			obj.put("maxType", excelCol.getMaxType());
			obj.put("isRequired", isRequired);
			jsonArr.add(obj);
		}
		// Only when the check is enabled do leftover required attributes abort the export with an
		// error.
		if (isCheckMboExcelColumnRequired) {
			if (checkExistedMList.size() > 0) {
				StringBuffer errBuff = new StringBuffer();
				errBuff.append("Mbo「");
				errBuff.append(getMboName());
				errBuff.append("] 的欄位：");
				for (MboValueInfo mvi : checkExistedMList) {
					errBuff.append(mvi.getAttributeName());
					errBuff.append("(");
					errBuff.append(mvi.getTitle());
					errBuff.append(") ");
				}
				errBuff.append("為必填欄位，實作MboExcel.settingColumnTitleData() 須加入該欄位");
				// The message lists each missing attribute as NAME(title) and names
				// settingColumnTitleData as the place to add it.
				throw new MboExcelException(errBuff.toString());
			}
		}
		return jsonArr;
	}

	/**
	 * 取得必填的MboValueInfo
	 * 
	 * @return List&lt;MboValueInfo&gt;
	 * @throws MboExcelException
	 */
	@SuppressWarnings("unchecked")
	private List<MboValueInfo> getRequiredMboValueInfos()
			throws MboExcelException {
		// Opens the set as the system user with the where clause "1=2", which matches no row, so
		// only the set's metadata is used. Persistent attributes flagged as required are
		// collected, except the one whose name equals the unique ID name.
		List<MboValueInfo> list = new ArrayList<MboValueInfo>();
		try {
			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote mboSet = mxServer.getMboSet(getMboName(),
					mxServer.getSystemUserInfo());
			mboSet.setWhere("1=2");
			mboSet.reset();
			MboSetInfo setInfo = mboSet.getMboSetInfo();
			Iterator itr = setInfo.getPersistentAttributes();
			while (itr.hasNext()) {
				MboValueInfo mvi = (MboValueInfo) itr.next();
				if (mvi.isRequired()
						&& !setInfo.getUniqueIDName()
								.equals(mvi.getAttributeName())) {
					list.add(mvi);
				}
			}
		} catch (MXException | RemoteException ex) {
			// Both exception types are printed to standard error and rethrown as MboExcelException
			// carrying only the message.
			ex.printStackTrace();
			throw new MboExcelException(ex.getMessage());
		}
		return list;
	}

	public String getTargetMboName() {
		return targetMboName;
	}

	/**
	 * 將JSONObject塞進Mbo當中
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setMboFromJson(MboRemote mbo, JSONObject json)
			throws RemoteException, MXException {

		// Values are read from the JSON by attribute name in column order. Columns whose type is
		// not BIGINT, INTEGER, YORN, ALN, UPPER or LOWER are skipped. YORN needs a Boolean value,
		// and the string types accept null.
		for (int i = 0; i < excelColumnList.size(); i++) {
			MboExcelColumn excelCol = excelColumnList.get(i);
			String attr = excelCol.getAttribute();
			String type = excelCol.getMaxType();
			// Apart from YORN and the string types, these checks are separate ifs. A BIGINT or
			// INTEGER value must be a whole JSON number (parsed as Long), otherwise the cast
			// throws; a null value throws on unboxing.
			if ("BIGINT".equalsIgnoreCase(type))
				mbo.setValue(attr, ((Long) json.get(attr)).longValue());
			if ("INTEGER".equalsIgnoreCase(type))
				mbo.setValue(attr, ((Long) json.get(attr)).intValue());
			if ("YORN".equalsIgnoreCase(type)) {
				mbo.setValue(attr, ((Boolean) json.get(attr)).booleanValue());
			} else if ("ALN".equalsIgnoreCase(type)
					|| "UPPER".equalsIgnoreCase(type)
					|| "LOWER".equalsIgnoreCase(type)) {
				mbo.setValue(attr, (String) json.get(attr));
			}
		}

	}

	/**
	 * 判斷是否有excelExtraTitle
	 * 
	 * @return
	 */
	public boolean containsExtraTitle() {
		// True as soon as the subclass put at least one entry, even one with empty content.
		return !excelExtraTitle.isEmpty();
	}

	/**
	 * Setting Constraint
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void settingConstraint(MboSetRemote mboSet, int rowIndex)
			throws RemoteException, MXException {
		// Throws MboExcelException when there are no columns. Array position c matches column c +
		// 1 on the sheet.
		String[] attrNames = getExcelColumnAttributeList().toArray(
				new String[0]);
		MboValueData[] valDataArray = mboSet.getMboValueData(attrNames);

		// key : constraintList
		// value : list column index(start 1)
		DataValidationConstraint dvConstraintYN;
		// A single constraint object is shared by every YORN column, so they all end up under one
		// map key with a list of column indexes.
		String[] yornConstraintItems = { "Y", "N" };
		dvConstraintYN = isXlsxFormat ? new XSSFDataValidationConstraint(
				yornConstraintItems) // create xssf constraint
				: DVConstraint.createExplicitListConstraint(yornConstraintItems); // create hssf constraint

		for (int c = 0; c < valDataArray.length; c++) {
			MboValueData valueData = valDataArray[c];
			int colIndex = c + 1; // Column Index(start 1)
			// Type code 12 is the one writeExcel writes as Y/N. A null entry in the array is
			// skipped.
			if (valueData != null && valueData.getTypeAsInt() == 12) {
				// Fetches the existing index list for the Y/N key, or starts a new one, then puts
				// it back. Repeated calls append to the same list under the same key.
				List<Integer> constraintColumnList = CONSTRAINT_LIST_COLUMN_MAP
						.containsKey(dvConstraintYN) ? CONSTRAINT_LIST_COLUMN_MAP
						.get(dvConstraintYN) : new ArrayList<Integer>();
				constraintColumnList.add(colIndex);
				CONSTRAINT_LIST_COLUMN_MAP.put(dvConstraintYN,
						constraintColumnList);
			}
		}

		// ==================================================================
		// 將有ALNDOMAIN的列，跟其內容，設置constraint with hidden sheet.
		// ==================================================================
		for (int c = 0; c < attrNames.length; c++) {
			String attrId = attrNames[c];
			// Only value lists whose set name is ALNDOMAIN get a drop-down; other lists, and
			// attributes with no list, are skipped.
			MboSetRemote attrMboSet = mboSet.getList(attrId);
			if (attrMboSet != null
					&& "ALNDOMAIN".equals((attrMboSet.getName()))) {
				MboRemote attrMbo = attrMboSet.moveFirst();
				List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

				while (attrMbo != null) {
					// Insertion order puts value in column A and description in column B of the
					// hidden sheet, and the list formula points only at column A.
					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("value", attrMbo.getString("value"));
					map.put("description", attrMbo.getString("description"));
					dataList.add(map);
					attrMbo = attrMboSet.moveNext();
				}
				// An empty domain creates no hidden sheet and no validation.
				if (!dataList.isEmpty()) {
					// The hidden sheet is named after the attribute, whose column gets the list.
					settingConstraintWithHiddenSheet(new String[] { attrId },
							dataList, attrId);
				}
			}
		}
		// ==================================================================
		// 各MboExcel子類別自行implements動作
		// ==================================================================
		setCustomConstraint();
	}

	/**
	 * Get Column Index(start 1) list of the columns whose attributes are named.
	 * 
	 * @param colNames
	 * @return
	 */
	protected List<Integer> getColumnIndexListByName(String[] colNames) {
		// Matches attribute names exactly, with case, using List.contains, and returns indexes
		// starting at 1. For columns [ITEMNUM, DESC, STATUS] and names {STATUS, FOO}, the result
		// is [3]. An unknown name adds nothing.
		List<Integer> colIndexList = new ArrayList<Integer>();
		List<String> colNameList = Arrays.asList(colNames);
		int c = 0;
		for (MboExcelColumn excelCol : excelColumnList) {
			if (colNameList.contains(excelCol.getAttribute())) {
				int colIndex = c + 1; // Column Index
				colIndexList.add(colIndex);
			}
			++c;
		}
		return colIndexList;
	}

	/**
	 * Setting constraint with hidden sheet
	 * 
	 * @param columnNames            MBOExcel's Column names.(MboExcelColumn's attribute)
	 * @param constraintDataList     資料內容
	 * @param hiddenSheetName        隱藏Sheet名稱
	 */
	protected void settingConstraintWithHiddenSheet(String[] columnNames, List<Map<String, String>> constraintDataList, String hiddenSheetName) {
		// editable sheet set to hidden
		hiddenSheetName = new StringBuilder("_").append(hiddenSheetName)
				.append("_").toString();
		// The name is wrapped in underscores, so "STATUS" becomes "_STATUS_". Workbook sheet names
		// must be unique, so a second call with the same name cannot create another sheet.
		Sheet hideSheet = wb.createSheet(hiddenSheetName);
		wb.setSheetHidden(wb.getSheetIndex(hiddenSheetName), true);

		DataValidationConstraint dvConstraint = null;

		// Create Constraint data layout
		for (int r = 0; r < constraintDataList.size(); r++) {
			Row row = hideSheet.createRow(r);
			Map<String, String> map = constraintDataList.get(r);
			int c = 0;
			for (String colName : map.keySet()) {
				Cell cell = row.createCell(c);
				cell.setCellValue(map.get(colName));
				++c;
			}
		}

		// contraint
		dvConstraint = hideSheet.getDataValidationHelper()
				.createFormulaListConstraint(
						new StringBuilder(String.valueOf(hiddenSheetName)).append("!$A$1:$A$")
								.append(constraintDataList.size()).toString());
		// 設定constraintList 對應到columnIndexList
		CONSTRAINT_LIST_COLUMN_MAP
				.put(dvConstraint, getColumnIndexListByName(columnNames));
	}

	/***
	 * 將MBO資料寫入Excel
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void writeExcel(MboSetRemote mboSet)
			throws RemoteException, MXException {
		// The subclass hook runs before the sheet exists, even when mboSet is null. The sheet name
		// falls back to the file name for a null set, or to the set's name otherwise.
		setCustomMboData(mboSet);
		// new sheet
		String sheetName = getMainSheetName();
		if (sheetName == null)
			sheetName = mboSet == null ? getExcelFileName() : mboSet.getName();

		// Excel Sheet
		Sheet sheet = this.wb.createSheet(sheetName);

		if (defaultColumnWidth > 0) {
			sheet.setDefaultColumnWidth(defaultColumnWidth);
		}

		int rowIndex = 0;
		int titleRowCount = 0;

		// The bound is inclusive, so the default style covers column 0 for the action type plus
		// one column per Excel column.
		for (int i = 0; i <= excelColumnList.size(); i++) {
			sheet.setDefaultColumnStyle(i, defaultValueStyle);
		}
		// setExtraTitle raises excelExtraTitleRowNum to 1 if it was 0, so the data start below
		// however many title rows it created.
		if (setExtraTitle(rowIndex, sheet)) {
			rowIndex += excelExtraTitleRowNum;
			titleRowCount += excelExtraTitleRowNum;
		}
		if (setColumnTitle(rowIndex, sheet)) {
			rowIndex++;
			titleRowCount++;
		}
		// Each key must name rows and cells that already exist, created by setExtraTitle or
		// setColumnTitle, because getRow and getCell return null for missing ones.
		if (!excelExtraTitleStyle.isEmpty()) {
			for (String rangeText : excelExtraTitleStyle.keySet()) {
				CellStyle style = excelExtraTitleStyle.get(rangeText);
				if (rangeText.contains(":")) {
					CellRangeAddress crAddr = CellRangeAddress
							.valueOf(rangeText);
					for (int i = crAddr.getFirstRow(); i <= crAddr
							.getLastRow(); i++) {
						Row row = sheet.getRow(i);
						for (int j = crAddr.getFirstColumn(); j <= crAddr
								.getLastColumn(); j++) {
							row.getCell(j).setCellStyle(style);
						}
					}
				} else {
					CellReference refer = new CellReference(rangeText);
					Row row = sheet.getRow(refer.getRow());
					Cell cell = row.getCell(refer.getCol());
					cell.setCellStyle(style);
				}
			}
		}
		// Used only for column 0 of the data rows, where the action type code is typed in.
		CellStyle centerStyle = this.wb.createCellStyle();
		centerStyle.setAlignment(HorizontalAlignment.CENTER);
		centerStyle.setLocked(false);

		int rowDataCount = 0;
		// A NonPersistentMboSet writes no data rows; the sheet then gets only titles and
		// validations.
		if (mboSet != null && !(mboSet instanceof NonPersistentMboSet)) {
			MboRemote mbo = mboSet.moveFirst();
			CellStyle defaultValueStyle_center = this.wb.createCellStyle();
			defaultValueStyle_center.cloneStyleFrom(this.defaultValueStyle);
			defaultValueStyle_center.setAlignment(HorizontalAlignment.CENTER);

			while (mbo != null) {
				// row content
				Row row = sheet.createRow(rowIndex++);
				rowDataCount++;

				// Cell style
				Cell cell = row.createCell(0);
				cell.setCellStyle(centerStyle);

				String[] attrNames = getExcelColumnAttributeList().toArray(
						new String[0]);
				// Values are fetched in column order, so array position c goes to sheet column c +
				// 1.
				MboValueData[] valDataArray = mbo.getMboValueData(attrNames);

				for (int c = 0; c < valDataArray.length; c++) {
					MboValueData valueData = valDataArray[c];
					int colIndex = c + 1;
					cell = row.createCell(colIndex);

					// cell value
					cell.setCellStyle(this.defaultValueStyle);
					// String, uppercase and lowercase values are written even when null. The
					// numeric and YORN cases are skipped for null values, which leaves those cells
					// blank with the default style.
					if (valueData.getTypeAsInt() == 0) // String
					{
						cell.setCellValue(valueData.getData());
					} else if (!valueData.isNull() && valueData.getTypeAsInt() == 9) // Decmical
					{
						cell.setCellValue(valueData.getDataAsDouble());
					} else if (!valueData.isNull() && valueData.getTypeAsInt() == 6) // Integer
					{
						cell.setCellValue(valueData.getDataAsInt());
					} else if (!valueData.isNull() && valueData.getTypeAsInt() == 19) // Long
																		// Integer
					{
						cell.setCellValue(valueData.getDataAsLong());
					} else if (valueData.getTypeAsInt() == 1) // Uppercase
					{
						cell.setCellValue(valueData.getData());
					} else if (valueData.getTypeAsInt() == 14) // Lowercase
					{
						cell.setCellValue(valueData.getData());
					} else if (valueData.getTypeAsInt() == 3) // Date
					{
						cell.setCellValue(valueData.getDataAsDate());
						cell.setCellStyle(this.dateValueStyle);
					} else if (valueData.getTypeAsInt() == 4) // Datetime
					{
						cell.setCellValue(valueData.getDataAsDate());
						cell.setCellStyle(this.datetimeValueStyle);
					} else if (valueData.getTypeAsInt() == 5) // Time
					{
						cell.setCellValue(valueData.getDataAsDate());
					} else if (!valueData.isNull()
							&& valueData.getTypeAsInt() == 12) // YORN
					{
						// 1 is written as "Y" and any other integer as "N", matching the Y/N list
						// validation on these columns.
						if (valueData.getDataAsInt() == 1) {
							cell.setCellValue("Y");
						} else {
							cell.setCellValue("N");
						}
						cell.setCellStyle(defaultValueStyle_center);
					}
				}
				mbo = mboSet.moveNext();
			}
		}

		// 設置下拉選單(Y/N、ALNDOMAIN、自訂)
		if (mboSet != null)
			settingConstraint(mboSet, rowIndex);

		// 設置ActionTyp data validation
		DataValidationConstraint dvConstraintActionTypes = sheet
				.getDataValidationHelper().createExplicitListConstraint(
						this.supportActionTypeModes);
		// Rows are 0-based and cover the data area plus 200 spare rows. With one extra title row,
		// the title row and 10 mbos, titleRowCount is 2, so rows 2 to 212 (Excel rows 3 to 213) of
		// column 0 are validated.
		CellRangeAddressList regions = new CellRangeAddressList(titleRowCount,
				titleRowCount + rowDataCount + 200, 0, 0);
		DataValidation dataValidation = sheet.getDataValidationHelper()
				.createValidation(dvConstraintActionTypes, regions);
		dataValidation.setShowErrorBox(true);
		dataValidation.setEmptyCellAllowed(false); // 該Cell必須資料確認，不可空白
		sheet.addValidationData(dataValidation);

		// Each exporter keeps its own map, so only the constraints this exporter registered are
		// applied to this sheet.
		for (DataValidationConstraint dvconst : CONSTRAINT_LIST_COLUMN_MAP
				.keySet()) {
			for (int theColIndex : CONSTRAINT_LIST_COLUMN_MAP.get(dvconst)) {

				regions = new CellRangeAddressList(titleRowCount,
						titleRowCount + rowDataCount + 200, theColIndex,
						theColIndex);
				dataValidation = sheet.getDataValidationHelper()
						.createValidation(dvconst, regions);
				dataValidation.setShowErrorBox(true);
				dataValidation.setEmptyCellAllowed(dvconst
						.equals(dvConstraintActionTypes)); // 該Cell可資料確認或修改
				sheet.addValidationData(dataValidation);
			}
		}

		// make the sheet's color green
		// format xlsx.
		if (isXlsxFormat)
			((SXSSFSheet) sheet).setTabColor(new XSSFColor(new Color(0, 255, 0)));
		// A streaming sheet must track columns before autoSizeColumn can be used; only rows still
		// held in memory are measured.
		if (isXlsxFormat)
			((SXSSFSheet) sheet).trackAllColumnsForAutoSizing();
	}

	/**
	 * Creates excelExtraTitleRowNum rows from rowIndex, then writes each entry. Keys are absolute
	 * A1 references, not offset by rowIndex, so they land in the created rows only because
	 * writeExcel passes 0. A range such as "A1:D1" is merged, its text goes into the top-left
	 * cell, and every cell in the range gets the extra title style.
	 */
	public boolean setExtraTitle(int rowIndex, Sheet sheet) {
		if (excelExtraTitle.size() == 0) {
			return false;
		}
		if (excelExtraTitleRowNum == 0)
			excelExtraTitleRowNum = 1;
		for (int i = 0; i < excelExtraTitleRowNum; i++) {
			sheet.createRow(rowIndex + i);
		}
		for (String rangeText : excelExtraTitle.keySet()) {
			String titleContent = excelExtraTitle.get(rangeText);
			if (rangeText.contains(":")) {
				CellRangeAddress crAddr = CellRangeAddress.valueOf(rangeText);
				sheet.addMergedRegion(crAddr);
				Row row = sheet.getRow(crAddr.getFirstRow());
				Cell cell = row.createCell(crAddr.getFirstColumn());
				cell.setCellValue(titleContent);
				for (int i = crAddr.getFirstRow(); i <= crAddr.getLastRow(); i++) {
					row = sheet.getRow(i);
					for (int j = crAddr.getFirstColumn(); j <= crAddr
							.getLastColumn(); j++) {
						cell = row.getCell(j);
						if (cell == null)
							cell = row.createCell(j);
						cell.setCellStyle(extraTitleStyle);
					}
				}
			} else {
				CellReference refer = new CellReference(rangeText);
				// The referenced row must be among the rows created above; getRow returns null
				// otherwise.
				Row row = sheet.getRow(refer.getRow());
				Cell cell = row.createCell(refer.getCol());
				cell.setCellValue(titleContent);
				cell.setCellStyle(extraTitleStyle);
			}
		}
		return true;
	}

	/**
	 * Writes one title row: column 0 holds the action type labels, and each following column holds
	 * a column title. Every title cell also gets a cell comment holding the attribute name, or
	 * "ActionTyp" for column 0, so the attribute behind each column can be read back from the
	 * sheet. Each comment box is anchored three columns wide and one row high, starting at its
	 * cell.
	 */
	public boolean setColumnTitle(int rowIndex, Sheet sheet) {
		if (excelColumnList.size() == 0) {
			return false;
		}
		Row row = sheet.createRow(rowIndex);
		CreationHelper helper = this.wb.getCreationHelper();
		int colIndex = 0;
		Cell cell = row.createCell(colIndex);
		cell.setCellValue(getActionColumnTitle());
		cell.setCellStyle(actionTypeTitleStyle);

		Drawing<?> patr = sheet.createDrawingPatriarch();
		ClientAnchor anchor = helper.createClientAnchor();
		// set corners of the comment anchor
		anchor.setCol1(colIndex);
		anchor.setCol2(colIndex + 3);
		anchor.setRow1(rowIndex);
		anchor.setRow2(rowIndex + 1);
		anchor.setDx1(0);
		anchor.setDy1(0);
		anchor.setDx2(0);
		anchor.setDy2(0);

		Comment comment = patr.createCellComment(anchor);
		RichTextString richText = helper.createRichTextString(ACTION_COLUMN_TITLE[0]);
		comment.setString(richText);
		// assign the comment to the cell
		cell.setCellComment(comment);
		colIndex++;
		for (int i = 0; i < excelColumnList.size(); i++) {
			MboExcelColumn excelCol = excelColumnList.get(i);
			String attrKey = excelCol.getAttribute();
			String colTitle = excelCol.getTitle();

			cell = row.createCell(colIndex);
			cell.setCellValue(colTitle);
			cell.setCellStyle(this.columnTitleStyle);

			patr = sheet.createDrawingPatriarch();
			anchor = helper.createClientAnchor();
			// set corners of the comment anchor
			anchor.setCol1(colIndex);
			anchor.setCol2(colIndex + 3);
			anchor.setRow1(rowIndex);
			anchor.setRow2(rowIndex + 1);
			anchor.setDx1(0);
			anchor.setDy1(0);
			anchor.setDx2(0);
			anchor.setDy2(0);

			comment = patr.createCellComment(anchor);
			richText = helper.createRichTextString(attrKey);
			comment.setString(richText);
			// assign the comment to the cell
			cell.setCellComment(comment);

			colIndex++;
		}
		return true;
	}

	/**
	 * Write data into output stream
	 * 
	 * @param os
	 * @throws IOException
	 */
	public void writeOutputStream(OutputStream os) throws IOException {
		// Does nothing without a workbook. The stream is flushed but not closed, so the caller
		// keeps ownership of it. In xlsx mode dispose deletes the streaming temporary files, after
		// which the workbook cannot be written again.
		if (this.wb != null) {
			this.wb.write(os);
			os.flush();
			if (isXlsxFormat)
				((SXSSFWorkbook) this.wb).dispose();
		}
	}

	/**
	 * 取得EXCEL Workbook Instance
	 * 
	 * @return
	 */
	public Workbook getExcelWorkbook() {
		return this.wb;
	}

	/**
	 * 取得ExcelColumn屬性清單
	 * 
	 * @return
	 */
	public List<String> getExcelColumnAttributeList() throws MboExcelException {
		// An empty column list is treated as a subclass error and throws instead of returning an
		// empty list.
		if (excelColumnList.size() == 0) {
			throw new MboExcelException("MboExcel Columns is empty。Please implements method 'settingColumnTitleData' properly. ");
		}
		List<String> list = new ArrayList<String>();
		for (MboExcelColumn excelCol : excelColumnList) {
			list.add(excelCol.getAttribute());
		}
		return list;
	}

	/**
	 * 取得ExcelColumnTitle清單
	 * 
	 * @return List<String>
	 */
	public List<String> getExcelColumnTitleList() throws MboExcelException {
		// Uses the same empty-list rule as getExcelColumnAttributeList.
		if (excelColumnList.size() == 0) {
			throw new MboExcelException("MboExcel Columns is empty。Please implements method 'settingColumnTitleData' properly. ");
		}
		List<String> list = new ArrayList<String>();
		for (MboExcelColumn excelCol : excelColumnList) {
			list.add(excelCol.getTitle());
		}
		return list;
	}

	/**
	 * 取得ExcelColumn size
	 * 
	 * @return int
	 */
	public int getExcelColumnSize() throws MboExcelException {
		// Never returns 0; an empty column list throws instead.
		if (excelColumnList.size() == 0) {
			throw new MboExcelException("MboExcel Columns is empty。Please implements method 'settingColumnTitleData' properly. ");
		}
		return excelColumnList.size();
	}

	/**
	 * 取得額外標題
	 * 
	 * @return
	 */
	public Map<String, String> getExcelExtraTitle() {
		return excelExtraTitle;
	}

	/**
	 * 實作MboExcel 並將資料內容設置進去
	 * 
	 * @param mboSet
	 */
	protected abstract void setCustomMboData(MboSetRemote mboSet)
			throws RemoteException, MXException;

	/**
	 * Sets up this Mbo Excel extra title data.
	 * 
	 * <pre>
	 *  - 實作此method時，將(儲存格標記, 標題)填入excelExtraTitle物件中
	 *  
	 * 	如果儲存格標記為cell 範圍時(例：A1:B2)，將會將title進行cell 合併
	 * 		如果單一cell 時(例：A1)，將會進行cell 給予其title
	 * 
	 * </pre>
	 */
	public abstract void settingExtraTitleData();

	/**
	 * Sets up this Mbo Excel column title data.
	 * 
	 * <pre>
	 *  - 實作此method時，執行addMboExcelColumn(attribute, title)方法，將欄位填入excelColumnList物件中 
	 *  
	 * 	attribute 為此column的Attribute資料值
	 * 	title     為此column的標題資料值
	 * </pre>
	 */
	public abstract void settingColumnTitleData();

	/**
	 * Implements settingExtraTitleStyle 實作此method，以便能完成設置Excel Extra Title的Style
	 */
	public abstract void settingExtraTitleStyle();

	/**
	 * Implements settingColumnTitleStyle 實作此method，以便能完成設置Excel 的Style Title的Style
	 */
	public abstract void settingColumnTitleStyle();

	/**
	 * Implements settingDefaultValueStyle 實作此method，以便能完成設置Excel 的Style 內容的Style
	 */
	public abstract void settingDefaultValueStyle();

	/**
	 * Implements settingCustomCellStyle 實作此method，以便能完成設置Excel 的Customer Style
	 */
	public abstract void settingCustomCellStyle();

	/**
	 * Setting Constraint
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	protected abstract void setCustomConstraint() throws RemoteException, MXException;

	/**
	 * 取得EXCEL檔案名稱
	 */
	public abstract String getExcelFileName();

	/**
	 * 取得EXCEL MAIN SHEET名稱
	 */
	public abstract String getMainSheetName();

	/**
	 * 取得MboName
	 * 
	 * @return
	 */
	public abstract String getMboName();

	/**
	 * 取得MboName ID
	 * 
	 * @return
	 */
	public String getMboIdName() {
		// Appends "ID" to the mbo name, for example "ASSET" gives "ASSETID". A null name gives
		// "nullID".
		return new StringBuilder(String.valueOf(getMboName())).append("ID").toString();
	}

	/**
	 * 取得Cell內容 as String
	 * 
	 * @param cell
	 * @return
	 */
	public static String getCellValueAsString(Cell cell) {
		// Returns null for a null cell. Dates are formatted as yyyy/MM/dd, whole plain numbers
		// lose their decimal part, and booleans become "true" or "false". A formula gives its
		// cached numeric result through Double.toString, so 12.0 stays "12.0", or its cached
		// string; any other cached type leaves null. Blank and error cells fall to the default and
		// give "".
		String strCellValue = null;
		if (cell != null) {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_STRING:
				strCellValue = cell.toString();
				break;
			case Cell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy/MM/dd");
					strCellValue = dateFormat.format(cell.getDateCellValue());
				} else {
					Double value = cell.getNumericCellValue();
					// A whole number is printed without a decimal point, e.g. 12.0 becomes "12".
					if (value == value.longValue()) {
						Long longValue = value.longValue();
						strCellValue = longValue.toString();
					} else {
						strCellValue = value.toString();
					}
				}
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				if (cell.getBooleanCellValue()) {
					strCellValue = Boolean.TRUE.toString();
				} else {
					strCellValue = Boolean.FALSE.toString();
				}
				break;
			case Cell.CELL_TYPE_FORMULA:
				if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
					strCellValue = Double.toString(cell.getNumericCellValue());
				}
				if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
					strCellValue = cell.getRichStringCellValue().toString();
				}
				break;
			default:
				strCellValue = "";
			}
		}
		return strCellValue;
	}

	/**
	 * Same text as the comment placed on the column 0 title cell by setColumnTitle.
	 */
	public static String getActionTypeKey() {
		return ACTION_COLUMN_TITLE[0];
	}
}
