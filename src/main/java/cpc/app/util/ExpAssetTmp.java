/*
 * Exports asset records into an Excel 97-2003 workbook that is loaded from a template, either
 * through a constructor or through getExcelFile or initExcel. writeToExcel then fills the workbook
 * and saveExcelFile writes it out. The export queries ASSET with an optional where clause and
 * builds an ASSET sheet with two header rows (field codes, then Chinese labels), followed by a
 * unit/value column pair for each attribute of the first asset's top classification. A
 * subunit/component sheet is added only when every asset shares that top classification. Lookup
 * lists are read through a direct database connection into hidden sheets whose named ranges back
 * drop-down validations on the data rows. Column positions are shared between methods through
 * m_mainIdxMap and m_subunitIdxMap, so doInitSht must run before any data row is written.
 */
package cpc.app.util;

import cpc.app.virtual.CustClsificationTmpObj;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExpAssetTmp {
	
	MXServer server = null;
	UserInfo ui = null;
	MboSetRemote m_assetSet = null;

	/**
	 * Parallel to EXCEL_COLUMN_NAME_EN: entry i is the Chinese label written in row 1 under the
	 * code in row 0, so both arrays must keep the same order and length.
	 */
	static final String[] EXCEL_COLUMN_NAME_CH ={//0-1
			"新增(A)/修改(U)/刪除(D)",
			"設備編號", 
			"說明", 
			"設備類型", 
			"位置", 
			"機組序號", 
			"固定資產編號", 
			"備註", 
			"狀態", 
			"供應商", 
			"廠牌", 
			"製造商型號"};
	/**
	 * Header codes for row 0 of the ASSET sheet. Each code's array index becomes its column in
	 * m_mainIdxMap, and the array length (12) is the first column used for attribute unit/value
	 * pairs.
	 */
	static final String[] EXCEL_COLUMN_NAME_EN ={//0-1
			"ACTIONTYP",
			"ASSETNUM", 
			"DESCRIPTION", 
			"CLASSSTRUCTUREID", 
			"LOCATION", 
			"SERIALNUM", 
			"F_ASFA", 
			"F_MEMO", 
			"STATUS", 
			"VENDOR", 
			"MANUFACTURER", 
			"F_MFGMODEL"};
	/**
	 * Chinese labels for row 1 of the subunit sheet, index-aligned with
	 * EXCEL_COLUMN_NAME_SUBUNIT_EN.
	 */
	static final String[] EXCEL_COLUMN_NAME_SUBUNIT_CH ={//0-1
			"設備",
			"設備分類",
			"子系統代碼 ", 
			"子系統說明", 
			"組件代碼", 
			"組件說明", 
			"材料編號", 
			"材料說明", 
			"數量"};
	/**
	 * Header codes for row 0 of the subunit sheet. expSubunitData writes columns 0 and 1 directly
	 * and writes every other cell only when its code is found in m_subunitIdxMap.
	 */
	static final String[] EXCEL_COLUMN_NAME_SUBUNIT_EN ={//0-1
			"ASSETNUM",
			"CLASSIFICATIONID",
			"SUBUNIT", 
			"SUBUNITDESC", 
			"MI", 
			"MIDESC", 
			"ITEMNUM", 
			"ITEMDESC", 
			"QUANTITY"};
	//設備檔欄位
	static final String[] ASSET_COLUMN ={ 
			"ASSETNUM", 
			"DESCRIPTION", 
			"LOCATION", 
			"CLASSSTRUCTUREID", 
			"SERIALNUM", 
			"F_ASFA", 
			"F_MEMO", 
			"STATUS", 
			"VENDOR", 
			"MANUFACTURER", 
			"F_MFGMODEL"};
	/**
	 * Explicit list for the drop-down on column 0 of each data row; the export itself always
	 * writes U there.
	 */
	static final String[] ACTION_TYPE ={"A","U","D"};
	/**
	 * Suffix appended to an attribute description in the Chinese header row to label that
	 * attribute's value column.
	 */
	static final String VALUE_STR_ZH =":值";	
	static final String VALUE_STR_EN=":value";
	//property
	public ArrayList<String> m_statusList = new ArrayList<String>();
	public ArrayList<String>	m_unitList = new ArrayList<String>();
	/**
	 * Attribute ids whose unit column receives the measure-unit drop-down; rebuilt on each
	 * doInitSht call.
	 */
	public ArrayList<String>	m_unitIdxList = new ArrayList<String>();
	/**
	 * Entries of the form "assetattrid:description" for the top classification's attributes, split
	 * on ":" by doInitSht.
	 */
	public ArrayList<String>	m_classSpecList = new ArrayList<String>();
	public ArrayList<String>	m_classStructure = new ArrayList<String>();
	public ArrayList<String>	m_attrList = new ArrayList<String>();
	public ArrayList<String>	m_deptList = new ArrayList<String>();
	/**
	 * Maps a field code, attribute id or attribute description to its column index on the ASSET
	 * sheet; filled while the header rows are built.
	 */
	public HashMap<String,Integer> m_mainIdxMap = new HashMap<String,Integer>();
	public HashMap<String,Integer> m_subunitIdxMap = new HashMap<String,Integer>();
	
	public HSSFWorkbook wb = null;
	public HSSFSheet m_stOfMain = null;
	public HSSFSheet m_stOfSubunit = null;
	public DVConstraint m_actconstraint = null;
	public DVConstraint m_unitCns = null;
	public DVConstraint m_deptCns = null;
	public DVConstraint m_classSpecCns = null;
	public DVConstraint m_statusCns = null;
	public DVConstraint m_clsStcCns = null;
	/**
	 * Both maps hold the same CustClsificationTmpObj per classstructure row, this one keyed by
	 * classification id and the next by classstructure id. doCleanData does not clear either map,
	 * so a repeated export on one instance overwrites entries by key.
	 */
	public HashMap<String,CustClsificationTmpObj> m_clsIficationMap = new HashMap<String,CustClsificationTmpObj>();
	public HashMap<String,CustClsificationTmpObj> m_clsStructureMap = new HashMap<String,CustClsificationTmpObj>();
	//匯出時,記錄子系統的rowIdx
	public int m_subunitrowIdx = 2;
	public boolean m_existClassstructure = true;
	/**
	 * Top classification id of the first exported asset. It is used in the output file name and
	 * the attribute query, and every asset's top classification is compared against it.
	 */
	public String m_parentclassification = "";
	
	/**
	 * Sets up only the server and system user. A workbook must then be loaded with getExcelFile or
	 * initExcel, because writeToExcel returns without doing anything while wb is null.
	 */
	public ExpAssetTmp() throws RemoteException, MXException {
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}
	
	/**
	 * Same setup as the no-argument constructor, then reads the template workbook straight from
	 * the given file path.
	 */
	public ExpAssetTmp(String fileName) throws MXException, IOException {
		//Create the server object
		server = MXServer.getMXServer();
		
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
		
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis);
	}
	
	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException{
		wb = new HSSFWorkbook(is);
	}	
	
	public void writeToExcel(String qbeStr) throws Exception{
		if(wb == null){
			return;
		}
		
		doExpData(qbeStr);
	}
	
	/**
	 * Returns the fixed template file ASSET.xls in the import folder, or null when that file does
	 * not exist.
	 */
	public File getTmpFile()throws RemoteException, MXException, IOException{
		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "ASSET" + ".xls";
		
		File fTmp = new File(tmpPath + tmpFileName);
		
		if(!fTmp.exists()){
			return null;
		}
		
		return fTmp;
	}
	
	/**
	 * Reads the whole file into memory first (getBytesFromFile closes its stream) and parses the
	 * workbook from that byte copy.
	 */
	public void initExcel(File excelFile) throws IOException{
		byte[] fileBytes = getBytesFromFile(excelFile);
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		wb = new HSSFWorkbook(fs);
	}
	
	/**
	 * The name is 設備_, the top classification, a hyphen, a 14-digit yyyyMMddHHmmss timestamp and
	 * .xls. When no classification was found, the part after 設備_ starts directly with the hyphen.
	 */
	public String getOutputFileName()throws RemoteException, MXException, UnsupportedEncodingException{
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		String filename = "設備_" + this.m_parentclassification + "-" + dlDate + ".xls";  
		// Encodes the name as Big5 and reinterprets each byte as one ISO-8859-1 character, so the
		// returned String carries the raw Big5 bytes, one per char.
		return new String(filename.getBytes("Big5"),"ISO8859-1");
	}
	
	public void saveExcelFile(OutputStream fos) throws Exception{
		wb.write(fos);
		// Closes the stream it was given, so the caller must not write to that stream afterwards.
		fos.close();
	}
	
	public void saveExcelFile(String fileName) throws Exception{
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}
	
	//取得二進位Array
	public byte[] getBytesFromFile(File file) throws IOException{
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// You cannot create an array using a long type.
		// It needs to be an int type.
		byte[] bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than requested, so the loop repeats until the buffer is full
		// or read returns -1 at end of stream. If the file shrinks meanwhile, the trailing bytes
		// stay zero.
		while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	} 
	
	private void doExpData(String qbeStr) throws Exception {
	
			ConnectionKey conKey= ui.getConnectionKey();
			DBShortcut dbs = new DBShortcut();
			// Direct connection under the system user's connection key, used by the lookup queries
			// in doInitSht and its helpers; the finally block closes it whether the export
			// succeeds or fails.
			dbs.connect(conKey);
	
			try{
				m_assetSet = server.getMboSet("ASSET", ui);
				if( !StringUtil.isEmpty( qbeStr )){
					m_assetSet.setWhere( qbeStr );
				}
				m_assetSet.setFlag(39L, true);
				MboRemote assetmbo = null;
				// Only the first asset decides the top classification, the attribute columns and
				// whether the subunit sheet is created.
				if(!m_assetSet.isEmpty()){
					assetmbo = m_assetSet.getMbo(0);
					// doInitSht replaces m_assetSet with a fresh set using the same where clause,
					// so the loop below iterates that new set from its first record.
					doInitSht(dbs,assetmbo,qbeStr);
					
					//create list
					setConstraintData();
					
					// Data rows start at row 2, below the code and label header rows. dataCnt
					// counts the written rows so the validation ranges can be sized.
					int main_x = 2; 
					int main_y = 0; 
					int dataCnt = 0;
					String attrid = "";
					String objName = "";
					m_assetSet.setLogLargFetchResultDisabled(true);
					// The subunit row counter is shared across all assets. It is reset here so
					// that a second export on the same instance starts again just under the
					// headers.
					m_subunitrowIdx = 2;
					for(MboRemote currMbo = m_assetSet.moveFirst();  currMbo != null; currMbo = m_assetSet.moveNext()) {
						Row row = null;
						Cell cell = null;
						if (m_stOfMain != null) {
							HSSFRow sheetRow = m_stOfMain.createRow(main_x);
							cell = sheetRow.createCell(0);
							cell.setCellValue("U");
							// ASSET_COLUMN is not in header order: it has no ACTIONTYP, and
							// LOCATION and CLASSSTRUCTUREID are swapped relative to
							// EXCEL_COLUMN_NAME_EN. Each field's column is therefore looked up in
							// m_mainIdxMap instead of using main_y.
							for(main_y = 0;main_y < ASSET_COLUMN.length;main_y++){
								if(m_mainIdxMap.get(ASSET_COLUMN[main_y])!=null){
									// The classstructure id is written as its classification id;
									// for example, a structure row keyed 1001 with classification
									// PUMP exports PUMP. If the id is empty or missing from
									// m_clsStructureMap, the cell is not created.
									if("CLASSSTRUCTUREID".equalsIgnoreCase(ASSET_COLUMN[main_y])){
										//classificationid
										//classstructureid
										if(!StringUtil.isEmpty(currMbo.getString(ASSET_COLUMN[main_y]))){
											if(m_clsStructureMap.get(currMbo.getString(ASSET_COLUMN[main_y]))!=null){
												cell = sheetRow.createCell(m_mainIdxMap.get(ASSET_COLUMN[main_y]));
												cell.setCellType(Cell.CELL_TYPE_STRING);
												cell.setCellValue(StringUtil.emptyStr(m_clsStructureMap.get(currMbo.getString(ASSET_COLUMN[main_y]))
														.getClassificationid()));
												System.out.println("*********Classificationid==>" + 
														StringUtil.emptyStr(m_clsStructureMap.get(currMbo.getString(ASSET_COLUMN[main_y]))
														.getClassificationid()));
											}
										}
									}else{
										cell = sheetRow.createCell(m_mainIdxMap.get(ASSET_COLUMN[main_y]));
										cell.setCellType(Cell.CELL_TYPE_STRING);
										cell.setCellValue(currMbo.getString(ASSET_COLUMN[main_y]));
									}
								}
							}//end for
							
							// Attribute values go into the column pair built in doInitSht: the
							// measure unit into the attribute-id column and alnvalue into the
							// column to its right. Attributes outside the top classification's
							// list have no column and are skipped.
							MboSetRemote specSet = currMbo.getMboSet("ASSETSPEC");
							for(MboRemote specMbo = specSet.moveFirst();specMbo!=null;specMbo = specSet.moveNext()){
								attrid = StringUtil.emptyStr(specMbo.getString("assetattrid"));
								if(m_mainIdxMap.get(attrid)!=null){
									int idx = m_mainIdxMap.get(attrid);
									cell = sheetRow.createCell(idx);
									cell.setCellType(Cell.CELL_TYPE_STRING);
									cell.setCellValue(specMbo.getString("measureunitid"));
									cell = sheetRow.createCell(idx+1);
									cell.setCellType(Cell.CELL_TYPE_STRING);
									cell.setCellValue(specMbo.getString("alnvalue"));
								}
							}
							specSet.close();
							
							//組件與子系統
							expSubunitData(currMbo);
							
							main_x++;
							dataCnt++;
						}
					}
	
					//activity
					CellRangeAddressList regions = new CellRangeAddressList(2, 2+dataCnt-1, 0, 0);
					// The validation rows run from 2 to 2+dataCnt-1; with 3 assets that is rows 2
					// to 4 of column 0.
					HSSFDataValidation act_type_data = new HSSFDataValidation(regions, m_actconstraint);
					m_stOfMain.addValidationData(act_type_data);
					
					//status
					int statusIdx = m_mainIdxMap.get("STATUS");
					// STATUS comes from the fixed header row, where it sits at column 8.
					CellRangeAddressList status_regions = new CellRangeAddressList(2,2+dataCnt-1, statusIdx, statusIdx);
					HSSFDataValidation statue_data = new HSSFDataValidation(status_regions, m_statusCns); 
					m_stOfMain.addValidationData(statue_data);
					
					//Classstructureid
					int clsstcIdx = m_mainIdxMap.get("CLASSSTRUCTUREID");
					// The classification column (3) gets its list from the hidden 設備類型代碼 sheet.
					// That sheet's column A holds classification ids, matching what the loop
					// wrote.
					CellRangeAddressList clsstc_regions = new CellRangeAddressList(2,2+dataCnt-1,clsstcIdx,clsstcIdx);
					HSSFDataValidation clsstc_data = new HSSFDataValidation(clsstc_regions,m_clsStcCns);
					m_stOfMain.addValidationData(clsstc_data);
					
					//for spec measure unit
					for(int i=0;i<m_unitIdxList.size();i++){
						if(m_mainIdxMap.get(m_unitIdxList.get(i))!=null){
							int unitIdx = m_mainIdxMap.get(m_unitIdxList.get(i));
							CellRangeAddressList unit_regions = new CellRangeAddressList(2,2+dataCnt-1,unitIdx,unitIdx);
							HSSFDataValidation unit_data = new HSSFDataValidation(unit_regions,m_unitCns);
							m_stOfMain.addValidationData(unit_data);
						}//end if
					}
					
					// Columns are sized only after all rows exist, so the widths fit the data.
					autoAdjustSheetSize( m_stOfMain );
					
					m_assetSet.setLogLargFetchResultDisabled( false );
					
					m_assetSet.close();
				}else{
					// An empty result for qbeStr aborts the export with an application error
					// before any sheet is created.
					throw new MXApplicationException("匯出", "無匯出資料，請重新查詢匯出資料!");
				}
			}catch(Exception e){
				throw e;
			}finally{
				dbs.close();
			}
	}
	
	/**
	 * Builds the headers of both sheets and loads the lookup data. It expects the first asset of
	 * m_assetSet and leaves m_assetSet replaced by a new set for the data loop.
	 */
	private void doInitSht(DBShortcut dbs, MboRemote assetmbo, String qbeStr) throws Exception {
		System.out.println("*********doInitSht Start==>");
		MboRemote topParentClsMbo = null;
		m_unitIdxList = new ArrayList<String>();
		m_parentclassification = "";
		// The top classification is found by walking PARENT relations from the first asset's
		// classstructure up to a record with no parent. If that asset has no classstructure,
		// m_parentclassification stays empty and no attribute columns are added.
		MboSetRemote clsSet = assetmbo.getMboSet("CLASSSTRUCTURE");
		if(!clsSet.isEmpty()){
			MboRemote clsMbo = clsSet.getMbo(0);
			topParentClsMbo = getTopParentClsMbo(clsMbo);
			if(topParentClsMbo != null){
				m_parentclassification = topParentClsMbo.getString("CLASSIFICATIONID");
			}
		}
		
		m_stOfMain = wb.createSheet("ASSET");
		m_stOfMain.setSelected(true);
		boolean isParentTheSame = true;
		// Each asset's top classification is compared with the first asset's, and assets without a
		// classstructure are skipped. One mismatch stops the scan and skips creating the subunit
		// sheet, so m_stOfSubunit keeps its previous value (null on a fresh instance).
		for(MboRemote currMbo = m_assetSet.moveFirst();  currMbo != null; currMbo = m_assetSet.moveNext()){
			MboSetRemote clsSet2 = currMbo.getMboSet("CLASSSTRUCTURE");
			if(!clsSet2.isEmpty()){
				MboRemote clsMbo = clsSet2.getMbo(0);
				if(!checksameTopCls(dbs, clsMbo)){
					isParentTheSame = false;
					break;
				}
			}
			clsSet2.close();
		}
		
		if(isParentTheSame){
			m_stOfSubunit = wb.createSheet("子系統-組件");
		}
		
		// The scan above moved the set's cursor. A fresh set is fetched with the same where clause
		// and flag for the data loop in doExpData.
		m_assetSet = server.getMboSet("ASSET", ui);
		if( !StringUtil.isEmpty( qbeStr )){
			m_assetSet.setWhere( qbeStr );
		}
		m_assetSet.setFlag(39L, true);
		
		//設定開啟0行
		int shtindex = wb.getSheetIndex(m_stOfMain.getSheetName());
	    wb.setActiveSheet(shtindex);
	    wb.setSelectedTab(shtindex);
	    
	    //hidden
	    int hiddenIdx = wb.getSheetIndex("TEMP");
	    // The template must contain a sheet named TEMP; it is hidden here along with the lookup
	    // sheets created later.
	    wb.setSheetHidden(hiddenIdx, true);
	    
		int x = 0; 
		int y = 0;
		int index = 0;
		
		// Resets the lists and column maps before they are refilled, so headers and lookups from
		// an earlier export on this instance do not carry over.
		doCleanData();
		
		// Must run before setConstraintData in doExpData, which turns the lists filled here into
		// hidden sheets.
		setDropDownColumn(dbs);
		
		//set row name
		m_assetSet.setLogLargFetchResultDisabled(true);
		Row row1 = null;Row row2 = null; 
		Cell r1cell = null;Cell r2cell = null;
		if (m_stOfMain != null) {
			HSSFRow enRow = m_stOfMain.createRow(0);
			r1cell = null;
			for(y = 0;y < EXCEL_COLUMN_NAME_EN.length;y++){
				r1cell = enRow.createCell(y);
				r1cell.setCellValue(EXCEL_COLUMN_NAME_EN[y]);
				
				m_mainIdxMap.put(EXCEL_COLUMN_NAME_EN[y], y);
			}
	
			HSSFRow chRow = m_stOfMain.createRow(1);
			r2cell = null;
			for(y = 0;y< EXCEL_COLUMN_NAME_CH.length;y++){
				r2cell = chRow.createCell(y);
				r2cell.setCellValue(EXCEL_COLUMN_NAME_CH[y]);
			}
			
			// mainY is 12, the first free column after the fixed headers.
			int mainY = EXCEL_COLUMN_NAME_EN.length;
			if(topParentClsMbo != null){
				String tmpStr = "";
				// The attribute query uses the first two characters of the top classification as a
				// LIKE prefix; for example, PUMP01 gives 'PU%'. A classification shorter than two
				// characters leaves the pattern empty.
				if(!StringUtil.isEmpty(m_parentclassification) && m_parentclassification.length() >= 2){
					tmpStr = m_parentclassification.substring(0,2) + "%";
				}
				String szSQL = 
					"select assetattrid, description, datatype, measureunitid, domainid "
					+ "FROM assetattribute "
					+ "where assetattrid like '" + tmpStr + "' "
					+ "order by assetattrid "; 
				getTopClsSpecList(dbs, szSQL);
				
				Cell valuecell = null;
				Cell unitcell = null;
				for(int i=0;i < m_classSpecList.size();i++){
					// The i-th entry goes to column mainY+2i (unit, headed by the id) and column
					// mainY+2i+1 (value, headed by the description); i=1 uses columns 14 and 15.
					// An entry with an empty description splits into one part and gets no columns,
					// and a description containing ':' keeps only the text before it.
					String[] tmpList = m_classSpecList.get(i).split(":");
					if(tmpList!=null && tmpList.length>= 2){
						//MEASUREMENTS:單位
						unitcell = enRow.createCell(mainY+2*i);
						unitcell.setCellValue(tmpList[0]);
						// Both the id and the description become keys in m_mainIdxMap. The data
						// loop looks up the id to find the unit column and writes the value one
						// column to its right.
						m_mainIdxMap.put(tmpList[0], (mainY+2*i));
						m_unitIdxList.add(tmpList[0]);
						//MEASUREMENTS:值
						valuecell = enRow.createCell(mainY+2*i+1);
						valuecell.setCellValue(tmpList[1]);
						m_mainIdxMap.put(tmpList[1], (mainY+2*i+1));
						unitcell = chRow.createCell(mainY+2*i);
						unitcell.setCellValue(tmpList[0]);
						
						valuecell = chRow.createCell(mainY+2*i+1);
						valuecell.setCellValue(tmpList[1]+VALUE_STR_ZH);
					}
				}
			}
		}
		
		if (m_stOfSubunit != null) {
			// Row 0 of the subunit sheet holds the field codes and fills m_subunitIdxMap; row 1
			// holds the matching Chinese labels.
			HSSFRow enRow = m_stOfSubunit.createRow(0);
			r1cell = null;
			for(y = 0;y < EXCEL_COLUMN_NAME_SUBUNIT_EN.length;y++){
				r1cell = enRow.createCell(y);
				r1cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_EN[y]);
				
				m_subunitIdxMap.put(EXCEL_COLUMN_NAME_SUBUNIT_EN[y], y);
			}
			
			HSSFRow chRow = m_stOfSubunit.createRow(1);
			r2cell = null;
			for(y = 0;y< EXCEL_COLUMN_NAME_SUBUNIT_CH.length;y++){
				r2cell = chRow.createCell(y);
				r2cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_CH[y]);
			}
		}
		
		m_assetSet.setLogLargFetchResultDisabled(false);
		
	}//end of method
	
	/**
	 * Must run after setDropDownColumn has filled the lists. It creates three hidden lookup
	 * sheets, and dropDownList2003 sets the status, unit and classification constraints.
	 */
	private void setConstraintData() throws Exception{
		//modify action item
		m_actconstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		
		//狀態
		dropDownList2003("狀態代碼", m_statusList.toArray(new String[m_statusList.size()]));
		
		//量測單位(設備屬性)
		dropDownList2003("單位代碼", m_unitList.toArray(new String[m_unitList.size()]));
		
		//設備類型
		dropDownList2003("設備類型代碼", m_classStructure.toArray(new String[m_classStructure.size()]));
	}
	
	/**
	 * Writes each "a;b;c" entry as one row of a new hidden sheet named shtname and defines a
	 * workbook name of the same text over column A only. That name becomes a list constraint, so
	 * drop-downs offer only the codes while the other columns stay for reference.
	 */
	private void dropDownList2003(String shtname, String[] datas) throws Exception{
		//create
		HSSFSheet hidden = wb.createSheet(shtname);
		int shtindex = wb.getSheetIndex(shtname);
		wb.setSheetHidden(shtindex, true);
		
		//add data
		Row row = null;
		Cell cell = null;
		int length = datas.length;
		for (int i = 0; i < length; i++) {
			String[] tmpAry = datas[i].split(";");
			if(tmpAry!=null){
				HSSFRow dataRow = hidden.createRow(i);
				for(int j=0;j < tmpAry.length;j++){
					cell = dataRow.createCell(j);
					cell.setCellValue(tmpAry[j]);
				}
			}
			
		}

		HSSFName name = wb.createName();
		//set neme
		name.setNameName(shtname);
		// With an empty list the range still covers A1, giving a one-blank-cell list instead of a
		// range such as A1:A0.
		int dataCnt = datas.length == 0 ? 1 : datas.length;
		name.setRefersToFormula( shtname + "!$A$1:$A$"+ 
				dataCnt );

		System.out.println("********** dropDownList2003 namedCell.getRefersToFormula()==>"+name.getRefersToFormula());
		// The sheet name decides which constraint field receives the list. Any other name still
		// creates the sheet and the workbook name but sets no constraint.
		if (shtname == "狀態代碼"){
			m_statusCns = DVConstraint.createFormulaListConstraint(shtname);
			
		}else if (shtname == "單位代碼"){
			m_unitCns = DVConstraint.createFormulaListConstraint(shtname);
			
		}else if (shtname == "設備類型代碼"){
			m_clsStcCns = DVConstraint.createFormulaListConstraint(shtname);
		}
		System.out.println("********** dropDownList2003 namedCell.getRefersToFormula()==>"+name.getRefersToFormula());
	}
	

	//子系統
	private void expSubunitData(MboRemote currMbo) throws Exception{
		String assetnum = currMbo.getString("ASSETNUM");
		String clsificationid = "";
		String classstructureid = currMbo.getString("CLASSSTRUCTUREID");
		// The classification id is resolved the same way as on the ASSET sheet; an empty or
		// unknown structure id leaves it empty.
		if(!StringUtil.isEmpty(classstructureid)){
			if(m_clsStructureMap.get(classstructureid)!=null){
				clsificationid = StringUtil.emptyStr(m_clsStructureMap.get(classstructureid).getClassificationid());
			}
		}
		Row row = null;
		Cell cell = null;
		if (m_stOfSubunit != null) {
			MboSetRemote subunitSet = currMbo.getMboSet("F_AMSUBUNIT");
			for(MboRemote subunitMbo = subunitSet.moveFirst();subunitMbo!=null;subunitMbo=subunitSet.moveNext()){
				MboSetRemote miSet = subunitMbo.getMboSet("F_AMMI");
				// A subunit with components gives one row per component that has no spare parts,
				// and a component with spare parts gets no row in this loop. A subunit without
				// components gives one row with only the subunit columns filled.
				if(!miSet.isEmpty()){
					for(MboRemote miMbo = miSet.moveFirst();miMbo!=null;miMbo=miSet.moveNext()){
						//組件與備品
						MboSetRemote sparSet = miMbo.getMboSet("F_SPAREPART");
						if(sparSet.isEmpty()){
							HSSFRow sheetRow = m_stOfSubunit.createRow(m_subunitrowIdx);
							cell = sheetRow.createCell(0);
							cell.setCellValue(assetnum);
							cell = sheetRow.createCell(1);
							cell.setCellValue(clsificationid);
							if(m_subunitIdxMap.get("SUBUNIT")!=null){
								cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNIT"));
								cell.setCellType(Cell.CELL_TYPE_STRING);
								cell.setCellValue(subunitMbo.getString("SUBUNIT"));
							}
							if(m_subunitIdxMap.get("SUBUNITDESC")!=null){
								cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNITDESC"));
								cell.setCellType(Cell.CELL_TYPE_STRING);
								cell.setCellValue(subunitMbo.getString("DESCRIPTION"));
							}
							if(m_subunitIdxMap.get("MI")!=null){
								cell = sheetRow.createCell(m_subunitIdxMap.get("MI"));
								cell.setCellType(Cell.CELL_TYPE_STRING);
								cell.setCellValue(miMbo.getString("MI"));
							}
							if(m_subunitIdxMap.get("MIDESC")!=null){
								cell = sheetRow.createCell(m_subunitIdxMap.get("MIDESC"));
								cell.setCellType(Cell.CELL_TYPE_STRING);
								cell.setCellValue(miMbo.getString("DESCRIPTION"));
							}
							
							m_subunitrowIdx++;
						}
						sparSet.close();
					}
					miSet.close();
				}else{
					HSSFRow sheetRow = m_stOfSubunit.createRow(m_subunitrowIdx);
					cell = sheetRow.createCell(0);
					cell.setCellValue(assetnum);
					cell = sheetRow.createCell(1);
					cell.setCellValue(clsificationid);
					if(m_subunitIdxMap.get("SUBUNIT")!=null){
						cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNIT"));
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(subunitMbo.getString("SUBUNIT"));
					}
					if(m_subunitIdxMap.get("SUBUNITDESC")!=null){
						cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNITDESC"));
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(subunitMbo.getString("DESCRIPTION"));
					}
					
					m_subunitrowIdx++;
				}
			}
			subunitSet.close();
			
			//sparSet
			MboSetRemote sparASMSet = currMbo.getMboSet("F_SPAREPART_ASM");
			// Each F_SPAREPART_ASM record gives one row with item, description and quantity. Its
			// subunit and component come from the first record of each relation, and those cells
			// are created but left blank when none is found.
			for(MboRemote sparASMMbo = sparASMSet.moveFirst();sparASMMbo!=null;sparASMMbo=sparASMSet.moveNext()){
				//SPAREPART_ASM
				HSSFRow sheetRow = m_stOfSubunit.createRow(m_subunitrowIdx);
				cell = sheetRow.createCell(0);
				cell.setCellValue(assetnum);
				cell = sheetRow.createCell(1);
				cell.setCellValue(clsificationid);
				
				//SUBUNIT
				MboRemote subunitMbo = null;
				MboSetRemote f_subunitSet = sparASMMbo.getMboSet("F_SUBUNIT");
				if(!f_subunitSet.isEmpty()){
					subunitMbo = f_subunitSet.getMbo(0);
				}
				
				//MI
				MboRemote miMbo = null;
				MboSetRemote f_miSet = sparASMMbo.getMboSet("F_AMMI");
				if(!f_miSet.isEmpty()){
					miMbo = f_miSet.getMbo(0);
				}
				
				if(m_subunitIdxMap.get("SUBUNIT")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNIT"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					if(subunitMbo!=null){
						cell.setCellValue(subunitMbo.getString("SUBUNIT"));
					}
				}
				if(m_subunitIdxMap.get("SUBUNITDESC")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("SUBUNITDESC"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					if(subunitMbo!=null){
						cell.setCellValue(subunitMbo.getString("DESCRIPTION"));
					}
				}
				if(m_subunitIdxMap.get("MI")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("MI"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					if(miMbo!=null){
						cell.setCellValue(miMbo.getString("MI"));
					}
				}
				if(m_subunitIdxMap.get("MIDESC")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("MIDESC"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					if(miMbo!=null){
						cell.setCellValue(miMbo.getString("DESCRIPTION"));
					}
				}
				if(m_subunitIdxMap.get("ITEMNUM")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("ITEMNUM"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					cell.setCellValue(sparASMMbo.getString("ITEMNUM"));
				}
				if(m_subunitIdxMap.get("ITEMDESC")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("ITEMDESC"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					cell.setCellValue(sparASMMbo.getString("DESCRIPTION"));
				}
				if(m_subunitIdxMap.get("QUANTITY")!=null){
					cell = sheetRow.createCell(m_subunitIdxMap.get("QUANTITY"));
					cell.setCellType(Cell.CELL_TYPE_STRING);
					cell.setCellValue(sparASMMbo.getDouble("QUANTITY"));
				}
				m_subunitrowIdx++;
			}
			sparASMSet.close();
			
			// Resizes the subunit columns after each asset's rows, so the final widths reflect
			// every row written.
			autoAdjustSheetSize(m_stOfSubunit);
		}
	}
	
	/**
	 * Resolves the top classification of clsMbo through SQL and compares it case-insensitively
	 * with m_parentclassification. A structure with no parent counts as its own top.
	 */
	private boolean checksameTopCls(DBShortcut dbs,MboRemote clsMbo) throws Exception{
		boolean bsameTopCls = true;
		String parentClsstructureid = clsMbo.getString("PARENT");
		String clsification = clsMbo.getString("CLASSIFICATIONID");
		String parentClsification = "";
		if(!StringUtil.isEmpty(parentClsstructureid)){
			parentClsification = getparentClsification(dbs, parentClsstructureid, clsification);
		}else{
			parentClsification = clsification;
		}
		if(!m_parentclassification.equalsIgnoreCase(parentClsification)){
			bsameTopCls = false;
		}
		return bsameTopCls;
	}
	
	/**
	 * Follows the parent column of classstructure recursively. If the row for parentClsstructureid
	 * has a parent, the method recurses with that parent; otherwise it returns that row's
	 * classification id, so child→B→C, where C has no parent, returns C's id. When a row is
	 * missing or a query fails, the value passed in is returned, which on the first call is the
	 * child's own classification id.
	 */
	private String getparentClsification(DBShortcut dbs,String parentClsstructureid,String parentClsification) throws Exception{
		try{
			String szSQL = 
				"select parent ,classificationid "
				+ "FROM classstructure "
				+ "where classstructureid='" + parentClsstructureid + "'"; 
			System.out.println("********** getparentClsification szSQL==>"+szSQL);
			
			ResultSet rs = dbs.executeQuery(szSQL);
			boolean continueFind = false;
			if(rs.next()){
				if(!StringUtil.isEmpty(rs.getString(1))){
					continueFind = true;
					parentClsstructureid = StringUtil.emptyStr(rs.getString(1));
				}else{
					parentClsification = rs.getString(2);
				}
			}
			rs.close();
			dbs.commit();
			
			if(continueFind){
				parentClsification = getparentClsification(dbs,parentClsstructureid,parentClsification);
			}
			System.out.println("********** getparentClsification parentClsification==>"+parentClsification);
			return parentClsification;
		}catch(Exception ex){
			ex.getMessage();
			ex.printStackTrace();
			try{
				dbs.rollBack();
			}catch(Exception e){
				ex.printStackTrace();
			}
			return parentClsification;
		}
	}
	
	/**
	 * Replaces m_classSpecList with "assetattrid:description" entries from the given query. On
	 * failure the list keeps the rows read before the error and the transaction is rolled back.
	 */
	private void getTopClsSpecList(DBShortcut dbs,String szSQL){
		try{
			m_classSpecList = new ArrayList<String>();
			System.out.println("********** getTopClsSpecList szSQL==>"+szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			
			while(rs.next()){
				m_classSpecList.add(
					StringUtil.emptyStr(rs.getString(1)) + ":" + StringUtil.emptyStr(rs.getString(2)) 
					);
			}
			rs.close();
			dbs.commit();
		}catch(Exception ex){
			ex.getMessage();
			ex.printStackTrace();
			try{
				dbs.rollBack();
			}catch(Exception e){
				ex.printStackTrace();
			}
		}
	}
	
	private void doCleanData() throws RemoteException, MXException{
		m_unitList = new ArrayList<String>();
		m_statusList = new ArrayList<String>();
		m_classSpecList = new ArrayList<String>();
		m_classStructure = new ArrayList<String>();
		m_deptList = new ArrayList<String>();
		m_attrList = new ArrayList<String>();
		m_mainIdxMap = new HashMap<String,Integer>();
		m_subunitIdxMap = new HashMap<String,Integer>();
	}
	
	/**
	 * Recurses through the PARENT relationship until a record has no parent and returns that last
	 * record, so the recursion depth equals the hierarchy depth.
	 */
	private MboRemote getTopParentClsMbo(MboRemote clsMbo) throws Exception{
		MboRemote topParentCls = null;
		MboRemote tmpMbo = null;
		
		tmpMbo = getparentClsMbo(clsMbo);
		
		if(tmpMbo==null){
			topParentCls = clsMbo;
		}else{
			topParentCls = getTopParentClsMbo(tmpMbo);
		}
		
		return topParentCls;
	}
	
	private MboRemote getparentClsMbo(MboRemote clsMbo) throws Exception{
		MboRemote parentCls = null;
		MboSetRemote prentclsMboSet = clsMbo.getMboSet("PARENT");
		if(!prentclsMboSet.isEmpty()){
			parentCls = prentclsMboSet.getMbo(0); 
		}
		return parentCls;
	}
	
	/**
	 * Runs the lookup queries in sequence, appending to the lists that doCleanData reset and
	 * filling both classification maps. Any failure is printed and swallowed, so later lists stay
	 * empty or partly filled and the export continues.
	 */
	private void setDropDownColumn(DBShortcut dbs) throws RemoteException, MXException
	{
		try{	
			//attr
			String szSQL = 
				"select assetattrid ,description "
				+ "FROM assetattribute "
				+ "order by assetattrid "; 
			System.out.println("********** setDropDownColumn szSQL==>"+szSQL);
			
			ResultSet rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_attrList.add(rs.getString(1) + ";" + rs.getString(2));
			}
			
			rs.close();
			dbs.commit();
			
			//status
			szSQL = 
				"select value, description "
				+ "from synonymdomain "
				+ "where domainid='LOCASSETSTATUS' "
				+ "order by value "; 

			rs = dbs.executeQuery(szSQL);
			
			while(rs.next()){
				m_statusList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			
			rs.close();
			dbs.commit();
			
			//dept
			szSQL = 
				"select deptid, description, plantid "
				+ "from f_dept "
				+ "order by plantid, deptid"; 
			System.out.println("********** setDropDownColumn szSQL==>"+szSQL);
			
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_deptList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			
			rs.close();
			dbs.commit();
			
			//量測單位
			szSQL = 
				"select measureunitid, description "
				+ "from measureunit "
				+ "order by measureunituid"; 
			
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_unitList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			
			rs.close();
			dbs.commit();
			
			//設備類型
			szSQL = 
				"select classificationid, description, classstructureid  "
				+ "from classstructure "
				+ "order by classificationid"; 
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				// Each entry has three parts: classification id, description and classstructure
				// id. The hidden sheet's column A therefore holds classification ids.
				m_classStructure.add(StringUtil.emptyStr(rs.getString(1)) + ";" + 
						StringUtil.emptyStr(rs.getString(2)) + ";" + 
						StringUtil.emptyStr(rs.getString(3)));
			}
			
			rs.close();
			dbs.commit();
			
			//classstructure
			szSQL = 
				"select a.classificationid, a.classstructureid, b.description, a.parent "
				+ "from classstructure a, classification b "
				+ "where a.classificationid = b.classificationid order by a.classificationid";
			
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				CustClsificationTmpObj tmpObj = new CustClsificationTmpObj();
				tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
				tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
				tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
				tmpObj.setParent(StringUtil.emptyStr(rs.getString(4))); 
				// Several structures can share one classification id. The later row in
				// classificationid order replaces the earlier one in m_clsIficationMap, while
				// m_clsStructureMap keeps one entry per structure id.
				m_clsIficationMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
				
				m_clsStructureMap.put(StringUtil.emptyStr(rs.getString(2)), tmpObj);
			}
			
			rs.close();
			dbs.commit();
		}catch(Exception ex){
			ex.getMessage();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Autosizes each column index from 0 up to the header row's getLastCellNum; a null sheet or a
	 * sheet without row 0 is left unchanged.
	 */
	void autoAdjustSheetSize( HSSFSheet sheet ) {
		if ( sheet == null ) return;

		HSSFRow headerRow = sheet.getRow( 0 );
		if ( headerRow == null ) return;

		for ( int i = 0; i <= headerRow.getLastCellNum(); i++ ) {
			sheet.autoSizeColumn( i );
		}
	}
	
}//end of class
