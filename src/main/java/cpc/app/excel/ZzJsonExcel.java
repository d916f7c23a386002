/*
 * Builds an Excel report from a JSON configuration held in the record's long description and from
 * a SQL statement held in its SQL attribute. parseJSON must run first. It reads the file name,
 * sheet name, default column width, the ordered titles and the settings of each input into
 * ZzJsonInput objects. writeExcel then creates a streaming workbook and writes a header row that
 * carries each attribute name as a cell comment. It turns named SQL placeholders into positional
 * ones, binds the paramMap values of sql_format inputs, runs the query and copies result columns
 * into cells matched by column label. writeOutputStream then writes out the workbook and disposes
 * of it.
 */
package cpc.app.excel;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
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
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMbo;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ZzJsonExcel extends CustomMbo {
	/**
	 * These defaults apply when the JSON omits fileName or sheetName, and parseJSON trims
	 * whichever value it keeps.
	 */
	protected String fileName = "RPT_EXCEL";

	protected String sheetName = "sheet1";

	/**
	 * A value of zero or less keeps the sheet's own default width.
	 */
	protected int defaultColumnWidth = 0;

	protected Map<String, String> titleMap;

	/**
	 * Maps each upper-cased attribute to a zero-based column. The column is the position of the
	 * title object in the titles array, so all keys of one title object share a column.
	 */
	protected Map<String, Integer> colIndexMap;

	protected List<ZzJsonInput> inputConfigList;

	protected Map<String, XSSFCellStyle> titleStyles;

	/**
	 * Held per instance, so each writeExcel() call creates them in its own workbook.
	 */
	protected transient XSSFCellStyle columnTitleStyle;

	protected transient XSSFCellStyle defaultValueStyle;

	/**
	 * writeExcel creates a new workbook on each call, and setColumnTitle, initialStyle and
	 * writeOutputStream all read it.
	 */
	protected Workbook wb;


	public ZzJsonExcel(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Resets the collections and then fills them from the JSON. Any exception in the try block,
	 * such as a missing titles array or an unknown input name, is rethrown as one
	 * MXApplicationException that carries the original message.
	 */
	public void parseJSON() throws MXApplicationException, MXException, RemoteException {
		System.out.println("### ZzJsonExcel.parseJSON()  id = " + getString("EXCEL_ID"));

		titleMap = new LinkedHashMap<String, String>();
		colIndexMap = new LinkedHashMap<String, Integer>();
		titleStyles = new HashMap<String, XSSFCellStyle>();
		inputConfigList = new ArrayList<ZzJsonInput>();

		try {

			String jsonStr = getString("DESCRIPTION_LONGDESCRIPTION");
			JSONObject json = JSONObject.parse(jsonStr);

			this.fileName = json.get("fileName") == null ? fileName : (String) json.get("fileName");
			this.sheetName = json.get("sheetName") == null ? sheetName : (String) json.get("sheetName");
			
			if (fileName != null) {
				fileName = fileName.trim();
			}
			if (sheetName != null) {
				sheetName = sheetName.trim();
			}
			if (json.get("defaultColumnWidth") != null) {
				// The cast expects an integral JSON number, and any other type ends up in the
				// catch block.
				defaultColumnWidth = ((Long) json.get("defaultColumnWidth")).intValue();
			}
			
			JSONArray titleArray = (JSONArray) json.get("titles");
			// A missing titles array throws here. For example, [{"year":"Y"},{"cml":"C"}] puts
			// YEAR at column 0 and CML at column 1.
			for (int i = 0; i < titleArray.size(); i++) {
				JSONObject oneTitle = (JSONObject) titleArray.get(i);
				for (Object keyObj : oneTitle.keySet()) {
					String key = ((String) keyObj).trim().toUpperCase();
					colIndexMap.put(key, i);
					titleMap.put(key, (String) oneTitle.get(keyObj));
				}
			}
			
			// A record is added to this set so that each input name can be checked against its
			// attributes below.
			MboSetRemote inputMboSet = this.getMboSet("ZZ_TEMP_INPUTS");
			MboRemote inputMbo = inputMboSet.add();

			JSONObject inputObj = (JSONObject) json.get("inputs");
			if (inputObj != null) {
				for (Object keyObj : inputObj.keySet()) {
					String inputName = (String) keyObj;

					String[] attrArray = new String[] { inputName };
					MboValueData[] mvds = inputMbo.getMboValueData(attrArray);
					// The code treats a null entry as an attribute that the record lacks. This
					// error is caught below and wrapped again as a JSON parse error.
					if (mvds[0] == null) {
						System.out.println("### inputName mvd = " + mvds[0]);
						Object[] param = new Object[] { "JSON.inputs下的欄位名稱「" + inputName + "」不存在！\n(需為"
								+ this.getName() + "的欄位)" };
						throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
					}

					JSONObject inputDetailObj = (JSONObject) inputObj.get(keyObj);

					Object labelObj = inputDetailObj.get("label");
					Object requiredObj = inputDetailObj.get("required");
					Object sqlFormatObj = inputDetailObj.get("sql_format");
					Object sqlReplaceObj = inputDetailObj.get("sql_replace");
					Object domainObj = inputDetailObj.get("domain");
					
					String label = null;
					boolean isRequired = false;
					boolean isSqlFormat = false;
					String[] sqlReplace = null;
					String domainId = null;
					String sourceAttr = null;
					String lookup = null;

					if (labelObj != null && String.class.equals(labelObj.getClass())) {
						label = (String) labelObj;
					}

					// required and sql_format accept either a boolean or a string that reads true
					// in any case. Any other type leaves them false.
					if (requiredObj != null) {
						if (String.class.equals(requiredObj.getClass())) {
							isRequired = Boolean.parseBoolean(((String) requiredObj));
						}
						if (Boolean.class.equals(requiredObj.getClass())) {
							isRequired = ((Boolean) requiredObj).booleanValue();
						}
					}

					if (sqlFormatObj != null) {
						if (String.class.equals(sqlFormatObj.getClass())) {
							isSqlFormat = Boolean.parseBoolean(((String) sqlFormatObj));
						}
						if (Boolean.class.equals(sqlFormatObj.getClass())) {
							isSqlFormat = ((Boolean) sqlFormatObj).booleanValue();
						}
					}

					if (sqlReplaceObj != null) {
						JSONObject j = (JSONObject) sqlReplaceObj;
						for (Object kObj : j.keySet()) {
							String replaceFrom = (String) kObj;
							String replaceTo = (String) j.get(kObj);
							sqlReplace = new String[2];
							sqlReplace[0] = replaceFrom;
							sqlReplace[1] = replaceTo;
						}
					}

					// domain_id, source_attr and lookup are each optional, and each is trimmed
					// when present.
					if (domainObj != null) {
						JSONObject dObj = (JSONObject) domainObj;

						domainId = (String) dObj.get("domain_id");
						sourceAttr = (String) dObj.get("source_attr");						
						lookup = (String) dObj.get("lookup");						

						if (domainId != null) {
							domainId = domainId.trim();
						}
						if (sourceAttr != null) {
							sourceAttr = sourceAttr.trim();
						}
						if (lookup != null) {
							lookup = lookup.trim();
						}
					}
					inputConfigList.add(new ZzJsonInput(inputName, label, isRequired, isSqlFormat, sqlReplace, domainId,
							sourceAttr, lookup));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("### ZzJsonExcel.parseJSON() ERROR ");

			System.err.println("### ZzJsonExcel.parseJSON() ERROR ");

			Object[] param = new Object[] { "JSON解析錯誤：\n" + e.getMessage() };
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
		}
	}

	/**
	 * Must follow parseJSON, because titleMap and inputConfigList are null until then. When
	 * paramMap is null, the SQL runs with its placeholders as written.
	 */
	public void writeExcel(Map<String, Object> paramMap) throws MXException, RemoteException, Exception {

		// SXSSF keeps at most 100 rows in memory and flushes the older ones, so rows are written
		// once and in order.
		wb = new SXSSFWorkbook(100);

		Sheet sheet = wb.createSheet(sheetName);
		if (defaultColumnWidth > 0) {
			sheet.setDefaultColumnWidth(defaultColumnWidth);
		}
		// Styles belong to one workbook, so they are created after it and before any cell uses
		// them.
		initialStyle();

		int rowIndex = 0;

		for (int i = 0; i < titleMap.size(); i++) {
			sheet.setDefaultColumnStyle(i, defaultValueStyle);
		}

		// 寫欄位抬頭
		if (setColumnTitle(rowIndex, sheet, columnTitleStyle)) {
			rowIndex++;
		}

		
		StringBuffer mainSQL = new StringBuffer(this.getString("SQL"));		
		Map<String, Integer> paramIndexMap = new HashMap<String, Integer>();
		// Rewrites named placeholders to positional ones in paramMap iteration order. For example,
		// with keys site then loc, "a=:site and b=:loc" becomes "a=:1 and b=:2". Every occurrence
		// of each name is rewritten; names absent from the SQL are skipped.
		if (paramMap != null) {
			int pIndex = 1;
			for (String pKey : paramMap.keySet()) {
				// The lookahead keeps :site from matching inside :site2, and Pattern.quote makes
				// regex characters in the key literal.
				Matcher pMatcher = Pattern.compile(":" + Pattern.quote(pKey) + "(?![A-Za-z0-9_])").matcher(mainSQL);
				if (!pMatcher.find()) {
					continue;
				}
				mainSQL = new StringBuffer(pMatcher.replaceAll(":" + pIndex));
				paramIndexMap.put(pKey, pIndex);
				pIndex++;
			}
		}
		SqlFormat sqlFormat = new SqlFormat(mainSQL.toString());	

		// 依據不同物件分類處理
		for (ZzJsonInput inputConfig : inputConfigList) {
			String inputName = inputConfig.getInputName();
			boolean isSqlFormat = inputConfig.isSqlFormat();

			// Only inputs marked sql_format that also have a value in paramMap and a placeholder in
			// the SQL are bound.
			if (isSqlFormat && paramMap != null && paramIndexMap.containsKey(inputName)) {
				Object pVal = paramMap.get(inputName);
				int objIndex = paramIndexMap.get(inputName).intValue();

				// Values are matched by exact class, so a value of any other class, such as a
				// Long, is not bound here.
				if (pVal.getClass() == Date.class) {
					sqlFormat.setDate(objIndex, (Date) pVal);
				} else if (pVal.getClass() == Boolean.class) {
					sqlFormat.setBoolean(objIndex, (Boolean) pVal);
				} else if (pVal.getClass() == String.class) {
					String paramValue = (String) pVal;
					// A comma-separated value becomes a list of literals. For example, "A, B" is
					// split and trimmed to A and B, each is formatted as an ALN value, and the two
					// are joined with a comma.
					if (paramValue.indexOf(",") >= 0) {
						String[] pValArr = paramValue.split(",");
						StringBuffer buffer = new StringBuffer();
						// Each item is bound as a single value is, so a quote in it stays data.
						for (String pv : pValArr) {
							SqlFormat pvFormat = new SqlFormat(":1");
							pvFormat.setObject(1, "ALN", pv.trim());
							buffer.append(buffer.length() == 0 ? "" : ",").append(pvFormat.format());
						}
						// The lookahead keeps :1 from matching the front of :10, and
						// quoteReplacement keeps $ and backslashes literal. Building a new
						// SqlFormat from the formatted text embeds the values bound so far as
						// text.
						sqlFormat = new SqlFormat(sqlFormat.format().replaceAll(":" + objIndex + "(?!\\d)",
								Matcher.quoteReplacement(buffer.toString())));
					} else {
						sqlFormat.setObject(objIndex, "ALN", paramValue);
					}
				}

			}
		}
		System.out.println("### JsonExcel SQL: ");
		System.out.println("\n" + sqlFormat.format());

		MXServer mxServer = MXServer.getMXServer();
		// The query runs on a connection keyed to the system user.
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();

		DBShortcut dbs = new DBShortcut();

		dbs.connect(conKey);

		try {

			ResultSet rs = dbs.executeQuery(sqlFormat.format());
			ResultSetMetaData rsmd = null;

			DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

			// Metadata is read on the first row only, so a query that returns no rows leaves just
			// the title row.
			while (rs.next()) {

				if (rsmd == null) {
					rsmd = rs.getMetaData();
				}

				Row row = sheet.createRow(rowIndex++);
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// Columns are matched by upper-cased label, so SQL aliases choose the target
					// column. Result columns without a title are skipped.
					String attr = rsmd.getColumnLabel(i).toUpperCase();
					int type = rsmd.getColumnType(i);
					if (colIndexMap.containsKey(attr)) {
						int colIndex = colIndexMap.get(attr);

						Cell cell = row.createCell(colIndex);

						switch (type) {
						case java.sql.Types.CHAR:     //1
						case java.sql.Types.VARCHAR:  //12
						case java.sql.Types.CLOB:     //2005
							cell.setCellValue(rs.getString(attr));
							break;
						case java.sql.Types.NUMERIC:  //2
						case java.sql.Types.DECIMAL:
						case java.sql.Types.INTEGER:
						case java.sql.Types.BIGINT:
						case java.sql.Types.DOUBLE:
							// getDouble returns 0 for NULL, so an empty numeric column is written
							// as 0.
							cell.setCellValue(rs.getDouble(attr));
							break;
						case java.sql.Types.SMALLINT: //5
							// SMALLINT is treated as a flag: 1 writes Y, and any other value,
							// including NULL read as 0, writes N.
							cell.setCellValue((rs.getInt(attr) == 1) ? "Y" : "N");
							break;
						case java.sql.Types.DATE:
						case java.sql.Types.TIMESTAMP: //93
							// Dates are written as yyyy/MM/dd text, not as Excel dates; a NULL date
							// leaves the cell empty.
							if (rs.getDate(attr) != null) {
								cell.setCellValue(formatter.format(rs.getDate(attr)));
							}
							break;
						// Any other SQL type leaves the created cell blank and only logs its type.
						default:
							System.out.println(
									"### \t\t " + attr + "\t ResultSetMetaData type = " + type);
							break;
						}
					}
				}
			}

		} catch (SQLException ex) {
			throw ex;
		} catch (NullPointerException ex) {
			throw ex;
		} finally {
			// Runs on every path, so the connection is closed even when the query throws.
			dbs.close();
		}

	}

	/**
	 * Throws if parseJSON has not run. Otherwise it returns true when the JSON declared at least
	 * one input.
	 */
	public boolean isExistedInputConfig() throws MXApplicationException {
		if (inputConfigList == null) {
			Object[] param = new Object[] { "ZzJsonExcel需先呼叫parseJSON(), 才能讀取JSON配置內容。" };
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
		}
		return !inputConfigList.isEmpty();
	}


	/**
	 * Returns false without creating a row when there are no titles, so the caller's data can
	 * start at the given row. When several attributes share a column, the first one inserted keeps
	 * the cell.
	 */
	public boolean setColumnTitle(int rowIndex, Sheet sheet, XSSFCellStyle style) {

		if (titleMap.size() == 0) {
			return false;
		}

		Row row = sheet.createRow(rowIndex);

		CreationHelper helper = wb.getCreationHelper();

		int colIndex = 0;

		for (String attrKey : titleMap.keySet()) {
			String colTitle = titleMap.get(attrKey);
			colIndex = colIndexMap.get(attrKey).intValue();
			if (row.getCell(colIndex) != null) {
				continue;
			}

			Cell cell = row.createCell(colIndex);

			cell.setCellValue(colTitle);
			cell.setCellStyle(style);

			// attach the attribute name as a cell comment
			Drawing<?> patr = sheet.createDrawingPatriarch();
			// The comment box starts at the title cell and spans three columns and one row.
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(colIndex);
			anchor.setCol2(colIndex + 3);
			anchor.setRow1(rowIndex);
			anchor.setRow2(rowIndex + 1);
			anchor.setDx1(0);
			anchor.setDy1(0);
			anchor.setDx2(0);
			anchor.setDy2(0);

			Comment comment = patr.createCellComment(anchor);
			RichTextString richText = helper.createRichTextString(attrKey);
			comment.setString(richText);

			cell.setCellComment(comment);
			colIndex++;
		}
		return true;
	}

	/**
	 * Both styles copy one base style with thin black borders, centered and wrapped text, and a
	 * 10-point font. The title style then adds a solid yellow fill.
	 */
	private void initialStyle() {

		XSSFCellStyle tempTitleStyle = (XSSFCellStyle) wb.createCellStyle();
		tempTitleStyle.setWrapText(true);

		tempTitleStyle.setAlignment(HorizontalAlignment.CENTER);
		tempTitleStyle.setVerticalAlignment(VerticalAlignment.CENTER);

		tempTitleStyle.setBorderBottom(BorderStyle.THIN);
		tempTitleStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		tempTitleStyle.setBorderLeft(BorderStyle.THIN);
		tempTitleStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		tempTitleStyle.setBorderRight(BorderStyle.THIN);
		tempTitleStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		tempTitleStyle.setBorderTop(BorderStyle.THIN);
		tempTitleStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());

		Font font = wb.createFont();
		font.setFontName("新細明體");
		font.setFontHeightInPoints((short) 10);

		tempTitleStyle.setFont(font);

		defaultValueStyle = (XSSFCellStyle) wb.createCellStyle();
		defaultValueStyle.cloneStyleFrom(tempTitleStyle);

		// column title style
		columnTitleStyle = (XSSFCellStyle) wb.createCellStyle();
		columnTitleStyle.cloneStyleFrom(tempTitleStyle);

		columnTitleStyle.setWrapText(true);

		columnTitleStyle.setAlignment(HorizontalAlignment.CENTER);
		columnTitleStyle.setVerticalAlignment(VerticalAlignment.CENTER);

		columnTitleStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		columnTitleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

	}

	/**
	 * Does nothing before writeExcel has run. dispose removes the temporary files that SXSSF keeps
	 * for flushed rows.
	 */
	public void writeOutputStream(OutputStream os) throws IOException {
		if (wb != null) {
			wb.write(os);
			os.flush();

			((SXSSFWorkbook) wb).dispose();
		}
	}
	
	/**
	 * Returns the default until parseJSON sets it from the JSON.
	 */
	public String getFileName() {
		return this.fileName;
	}

	public List<ZzJsonInput> getInputConfigList() {
		return inputConfigList;
	}



}
