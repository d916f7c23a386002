/*
 * Imports assets from a spreadsheet in two stages through a non-persistent set of staging rows.
 * newImportListByExcel turns parsed row, spec and subunit maps into staging rows, each with child
 * spec, subunit, mi and spare-part temp sets. execImpAsset then loads lookup tables, walks the
 * staging rows in order, and adds, updates or deletes the matching ASSET record by each row's
 * action type, writing a per-row result into impstatus. Add and update both delete the asset's
 * spec, subunit, mi and spare-part data with direct SQL and rebuild it. The lookup maps and
 * default site, org and item set are filled at the start of execImpAsset and read by the helpers,
 * so the helpers rely on that call having run first.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import psdi.app.site.SiteServiceRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustAssetImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.plusgass");
	
	/**
	 * Filled only by getCommonDataTmp; no method shown here reads it.
	 */
	public HashMap<String, String> m_unitMap = new HashMap<String, String>();
	/**
	 * Classification id to its class structure data, rebuilt by getCommonDataTmp and read by
	 * doUpdCmnData to turn an imported CLASSIFICATIONID into a CLASSSTRUCTUREID.
	 */
	public HashMap<String, CustClsificationTmpObj> m_clsIficationMap = new HashMap<String, CustClsificationTmpObj>();
	/**
	 * Same objects as m_clsIficationMap, keyed by classstructureid instead.
	 */
	public HashMap<String, CustClsificationTmpObj> m_clsStructureMap = new HashMap<String, CustClsificationTmpObj>();
	/**
	 * Asset attribute id to its definition, loaded from assetattribute by getCommonDataTmp.
	 */
	public HashMap<String, CustAssetAttrTmpObj> m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
    /**
     * Default site, org and that org's item set, set at the start of execImpAsset; the direct
     * f_amsubunit inserts and new spare-part rows take their site, org and item set from these.
     */
    protected String m_defaultSiteid= "";
    protected String m_defaultOrgid = "";
    protected String m_defaultOrgsItemSet = "";
    /**
     * System user info and server handle, assigned in execImpAsset before the item set lookup.
     */
    UserInfo ui;
    MXServer server;


	public CustAssetImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Every row added to this set, by add() or addAtEnd(), is a CustAssetImp staging record.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustAssetImp(ms);
	}

	@Override
	public MboRemote setup() {
		return null;
	}
	
	/**
	 * Returns the number of staging rows whose import failed; one row's failure does not stop the
	 * rest, because each row has its own try/catch. Only exceptions raised before the row loop,
	 * such as failures in the lookup loads, propagate to the caller.
	 */
	public  int execImpAsset() throws RemoteException, MXException, Exception {
		int errorCnt = 0;
		MXServer mxServer = MXServer.getMXServer();
		// A separate system-user database connection is opened for the direct SQL deletes, inserts
		// and lookups; each statement on it commits on its own, apart from the Mbo saves.
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
        
        this.server = MXServer.getMXServer();
        this.ui = this.server.getSystemUserInfo();
        ui.setLangCode("ZHT");
        
        SiteServiceRemote ssr = (SiteServiceRemote)server.lookup("SITE");
        // Defaults come from this set's user profile; the item set is then resolved for the
        // default org through the SITE service.
        m_defaultSiteid= this.getProfile(). getDefaultSite();
        m_defaultOrgid = this.getProfile().getDefaultOrg();
        m_defaultOrgsItemSet = ssr.getItemSetIdForOrg(ui, m_defaultOrgid);
		
		try {
			//初始化common data
			getCommonDataTmp(dbs);
			
	        // Rows are handled in set order, which is the sorted key order used by
	        // newImportListByExcel. Example: with five rows where two throw, both get a failure
	        // text and the method returns 2.
	        for (MboRemote impMbo = this.moveFirst(); impMbo != null; impMbo = this.moveNext()) {
		        try {
		        	String actType = impMbo.getString("actiontyp");
		        	// Action codes compare case-insensitively; a row with any other code runs no
		        	// action yet still gets the success status.
		        	if("A".equalsIgnoreCase(actType)) {
		        		doAddACT(impMbo, dbs);
		        	}else if("U".equalsIgnoreCase(actType)) {
		        		doUpdACT(impMbo, dbs);
		        	}else if("D".equalsIgnoreCase(actType)) {
		        		doDelACT(impMbo, dbs);
		        	}
		        	impMbo.setValue("impstatus", "匯入成功", 11L);
		        } catch(MXException e) {
		        	// The failure text is the fixed prefix followed by the exception's localized
		        	// message, so the user sees the reason per row.
		        	impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
		        	errorCnt++;
		        }	catch (Exception e) {
		        	impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
		        	errorCnt++;
		        }
	        }
	        return errorCnt;
	        
		} catch(MXException e) {
			throw e;
        } catch(Exception e) {
			throw e;
        } finally {
        	// Closes the shared connection whether the run returns normally or throws.
        	dbs.close();
        }
	}
	
	/**
	 * Handles action A as an upsert: an ASSET with the same ASSETNUM is reused and overwritten,
	 * otherwise a new one is created. Common fields, specs and subunits are then rebuilt and the
	 * set is saved when it has pending changes.
	 */
	private void doAddACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote realMboSet = null;
		try {
			String assetnum = impMbo.getString("ASSETNUM");
			MboRemote realMbo = null;
		
			// ASSETNUM is quoted into the where clause with single quotes doubled, so a value like
			// AB'1 becomes 'AB''1'.
			realMboSet = impMbo.getMboSet("$ASSET", "ASSET", "ASSETNUM='" + assetnum.replace("'", "''") + "'");
			if(!realMboSet.isEmpty()) {
				
				realMbo = realMboSet.getMbo(0);
			}else {
				realMbo = realMboSet.add();
				// Only the new record needs its key set; a reused record already has this
				// ASSETNUM.
				realMbo.setValue("ASSETNUM", assetnum, 11L);
			}
			
			if(realMbo != null) {
				
				//更新资产私有数据
				doUpdCmnData(impMbo, realMbo);
				
				//更新资产规范数据
				doHandleAssetSpechData(impMbo, realMbo, dbs);
				
				//更新资产零件数据
				doHandleSubunitData(impMbo, realMbo, dbs);
				
				if(realMboSet.toBeSaved()) {
					realMboSet.save();
					realMboSet.close();
				}
			}
		}catch (MXException e) {
			e.printStackTrace();
			// reset() drops the unsaved changes in this set before the error goes back to
			// execImpAsset, which marks the row failed. Rows already removed by direct SQL in the
			// spec and subunit handlers were committed and stay removed.
			realMboSet.reset();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			realMboSet.reset();
			throw e;
		}
	}
	
	/**
	 * Handles action U: like doAddACT but never creates an asset. When no ASSET matches, nothing
	 * is changed and execImpAsset still records success for the row.
	 */
	private void doUpdACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote realMboSet = null;
		try {
			String assetnum = impMbo.getString("ASSETNUM");
			MboRemote realMbo = null;
			
			realMboSet = impMbo.getMboSet("$ASSET", "ASSET", "ASSETNUM='" + assetnum.replace("'", "''") + "'");
			if(!realMboSet.isEmpty()) {
				
				realMbo = realMboSet.getMbo(0);
			}
			
			if(realMbo != null) {
				
				//更新资产私有数据
				doUpdCmnData(impMbo, realMbo);
				
				//更新资产规范数据
				doHandleAssetSpechData(impMbo, realMbo, dbs);
				
				//更新资产零件数据
				doHandleSubunitData(impMbo, realMbo, dbs);
				
				if(realMboSet.toBeSaved()) {
					realMboSet.save();
					realMboSet.close();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			realMboSet.reset();
			throw e;
		}finally {
			// The set is closed in every path here, including after a successful save that already
			// closed it.
			if(realMboSet != null) {
				realMboSet.close();
			}
		}
	}
	
	/**
	 * Handles action D: refuses to delete an asset that still has a work order with historyflag 0,
	 * otherwise deletes the matching ASSET record and saves. A blank ASSETNUM returns at once with
	 * no change.
	 */
	private void doDelACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote realMboSet = null;
		
		try {
			String assetnum = impMbo.getString("ASSETNUM");
			
			if(StringUtil.isEmpty(assetnum)) return;
			String saSQL = "select * from workorder  where assetnum='" + assetnum.replace("'", "''") + "' and historyflag = 0 " ;
			// checkIsExist returns false when its query fails, so a query error is treated the
			// same as having no such work order.
			if (this.checkIsExist(dbs, saSQL) ) {
				// Parameters for the assetexistsintables_active message: the object name, the
				// asset number and the blocking table.
				Object[] params = {"ASSET", assetnum, "WORKORDER"};
				throw new MXApplicationException("asset", "assetexistsintables_active", params);
			}
			
			MboRemote realMbo = null;
		
			realMboSet = impMbo.getMboSet("$ASSET", "ASSET", "ASSETNUM='" + assetnum.replace("'", "''") + "'");
			if(!realMboSet.isEmpty()) {
				realMbo = realMboSet.getMbo(0);
			}
			
			// When no ASSET matches there is nothing to delete; the save below then runs only if
			// the set has pending changes.
			if(realMbo != null) {
				realMbo.delete();
			}
			
			if(realMboSet.toBeSaved()) {
				realMboSet.save();
				realMboSet.close();
			}
			
		}catch (MXException e) {
			e.printStackTrace();
			// Unlike the generic catch below, this one checks for null, since the exception can
			// occur before realMboSet is assigned.
			if (realMboSet != null)
				realMboSet.reset();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			realMboSet.reset();
			throw e;
		}
	}
	
	/**
	 * Copies the staging row's plain fields onto the asset. A null staging row or asset is
	 * ignored.
	 */
	private void doUpdCmnData(MboRemote impMbo, MboRemote realMbo) throws RemoteException, MXException, Exception {
		
		try {
			if(impMbo == null || realMbo == null) return;
			
			realMbo.setValue("DESCRIPTION", StringUtil.emptyStr(impMbo.getString("DESCRIPTION")), 11L);
			// Classification rule: blank clears CLASSSTRUCTUREID; a known id writes its structure
			// id; an unknown id leaves the current value unchanged. Example: id PUMP mapped to
			// structure 1001 writes 1001, while an id missing from the map writes nothing.
			if(!StringUtil.isEmpty(impMbo.getString("CLASSIFICATIONID"))) {
				if(m_clsIficationMap.get(impMbo.getString("CLASSIFICATIONID")) != null) {
					realMbo.setValue("CLASSSTRUCTUREID", m_clsIficationMap.get(impMbo.getString("CLASSIFICATIONID")).getClassstructureid(), 11L);
				}
			}else {
				realMbo.setValue("CLASSSTRUCTUREID", "", 11L);
			}
			
			realMbo.setValue("LOCATION", StringUtil.emptyStr(impMbo.getString("LOCATION")), 11L);
			realMbo.setValue("SERIALNUM", StringUtil.emptyStr(impMbo.getString("SERIALNUM")), 11L);
			realMbo.setValue("F_ASFA", StringUtil.emptyStr(impMbo.getString("F_ASFA")), 11L);
			realMbo.setValue("F_MEMO", StringUtil.emptyStr(impMbo.getString("F_MEMO")), 11L);
			
			realMbo.setValue("VENDOR", StringUtil.emptyStr(impMbo.getString("VENDOR")), 11L);
			realMbo.setValue("MANUFACTURER", StringUtil.emptyStr(impMbo.getString("MANUFACTURER")), 11L);
			realMbo.setValue("F_MFGMODEL", StringUtil.emptyStr(impMbo.getString("F_MFGMODEL")), 11L);
			
			// STATUS is written only when it differs from the current value, ignoring case, so an
			// unchanged status is not set again.
			if(!StringUtil.emptyStr(impMbo.getString("STATUS")).equalsIgnoreCase(realMbo.getString("STATUS"))) {
				realMbo.setValue("STATUS", StringUtil.emptyStr(impMbo.getString("STATUS")), 11L);
			}
			
			myLogger.info("***************** doUpdCmnData=====> end");
		}catch (MXException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	//更新资产规范数据
	private void doHandleAssetSpechData(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote assetSpecSet = null;
		String actType = impMbo.getString("actiontyp");
		String assetnum = impMbo.getString("ASSETNUM");
		try {
			// A blank ASSETNUM skips the delete, so new spec rows are then added on top of
			// whatever already exists.
			if(!StringUtil.isEmpty(assetnum)) {
				String saSQL = "";
				
				saSQL = "delete from assetspec where assetnum = '" + assetnum.replace("'", "''") + "' ";
				this.exedbUpd(dbs, saSQL);
			}
			
			//新增、修改
			if(("A".equalsIgnoreCase(actType) || "U".equalsIgnoreCase(actType))){
				
				assetSpecSet = realMbo.getMboSet("ASSETSPEC");
				
				MboSetRemote specImpSet = impMbo.getMboSet("F_ASSETSPEC_IMP_TMP");
	
				System.out.println("********** doHandleAssetSpechData specImpSet.count()==>" + specImpSet.count());
				CustAssetAttrTmpObj tmpObj = null;
				
				//循环规范设置表
				for (MboRemote specImp = specImpSet.moveFirst(); specImp != null; specImp = specImpSet.moveNext()) {
					// New rows take the asset number and class structure from the real asset, not
					// from the staging spec row.
					MboRemote newspecMbo = assetSpecSet.addAtEnd();
					newspecMbo.setValue("ASSETATTRID", StringUtil.emptyStr(specImp.getString("ASSETATTRID")),11L);
					newspecMbo.setValue("MEASUREUNITID", StringUtil.emptyStr(specImp.getString("MEASUREUNITID")),11L);
					newspecMbo.setValue("ALNVALUE", StringUtil.emptyStr(specImp.getString("ALNVALUE")),11L);
					
					newspecMbo.setValue("ASSETNUM", StringUtil.emptyStr(realMbo.getString("ASSETNUM")),11L);
					newspecMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")),11L);
				}
			}
		}catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Rebuilds the three-level subunit, mi and spare-part tree for the asset. The old rows at all
	 * three levels are deleted by committed SQL, subunits are inserted by SQL, and mi and
	 * spare-part rows are then added through the asset's F_AMSUBUNIT relationship so they are
	 * saved with the asset set.
	 */
	private void doHandleSubunitData(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote subunitSet = null;
		String actType = impMbo.getString("actiontyp");
		String assetnum = impMbo.getString("ASSETNUM");
		try {
			if(!StringUtil.isEmpty(assetnum)) {
				String saSQL = "";
				
				//先在db删除备件、中类、大类数据
				saSQL = "delete from sparepart where assetnum = '" + assetnum.replace("'", "''") + "' ";
				this.exedbUpd(dbs, saSQL);
				saSQL = "delete from f_ammi where assetnum = '" + assetnum.replace("'", "''") + "' ";
				this.exedbUpd(dbs, saSQL);
				saSQL = "delete from f_amsubunit where assetnum = '" + assetnum.replace("'", "''") + "' ";
				this.exedbUpd(dbs, saSQL);
			}
			
			//新增、修改
			if("A".equalsIgnoreCase(actType) || "U".equalsIgnoreCase(actType)){
				
				//在db插入大类数据
				this.doInsertSubunitBybackend(impMbo, realMbo, dbs);
				
				//先处理大类表的数据
				subunitSet = realMbo.getMboSet("F_AMSUBUNIT");
				MboSetRemote subunitImpSet = impMbo.getMboSet("F_AMSUBUNIT_IMP_TMP");
				// The count is taken once, after the inserts, and bounds the inner scan.
				int subunitCnt = subunitSet.count();
				System.out.println("********** subunitCnt==>" + subunitCnt);
				// For each staging subunit, the linear scan finds the first real subunit whose
				// SUBUNIT matches ignoring case and hangs its mi rows there; break stops after
				// that first match. A staging subunit with no match adds nothing. Example: staging
				// A and B against real a and b attach to a and b respectively.
				for (MboRemote subunitImp = subunitImpSet.moveFirst(); subunitImp != null; subunitImp = subunitImpSet.moveNext()) {
					
					for(int i = 0; i < subunitCnt; i++ ) {
						MboRemote subunitMbo = subunitSet.getMbo(i);
						if(!subunitMbo.getString("SUBUNIT").equalsIgnoreCase(subunitImp.getString("SUBUNIT"))) {
							continue;
						}
						
						//再处理中类表的数据
						MboSetRemote miImpSet = subunitImp.getMboSet("F_AMMI_IMP_TMP");
						MboSetRemote miSet = subunitMbo.getMboSet("F_AMMI");
						for (MboRemote miImp = miImpSet.moveFirst(); miImp != null; miImp = miImpSet.moveNext()) {
							MboRemote miMbo = miSet.addAtEnd();
							miMbo.setValue("SUBUNIT", StringUtil.emptyStr(subunitMbo.getString("SUBUNIT")),11L);
							miMbo.setValue("MI", StringUtil.emptyStr(miImp.getString("MI")),11L);
							miMbo.setValue("DESCRIPTION", StringUtil.emptyStr(miImp.getString("DESCRIPTION")),11L);		
							miMbo.setValue("ASSETNUM", StringUtil.emptyStr(realMbo.getString("ASSETNUM")),11L);
							
							//再处理备件表的数据
							MboSetRemote sparepartImpSet = miImp.getMboSet("F_SPAREPART_IMP_TMP");
							MboSetRemote sparepartSet = miMbo.getMboSet("F_SPAREPART");
							System.out.println("********** sparepartImpSet==>" + sparepartImpSet.count());
							for (MboRemote sparepartImp = sparepartImpSet.moveFirst(); sparepartImp != null; sparepartImp = sparepartImpSet.moveNext()) {
								MboRemote sparepartMbo = sparepartSet.addAtEnd();
								sparepartMbo.setValue("F_SUBUNIT", StringUtil.emptyStr(miMbo.getString("SUBUNIT")),11L); 
								sparepartMbo.setValue("F_MI", StringUtil.emptyStr(miMbo.getString("MI")),11L); 
								
								// Each spare part links to its parent through the id of the mi
								// record added just above, along with its SUBUNIT and MI codes.
								sparepartMbo.setValue("F_AMMIID", miMbo.getInt("F_AMMIID"),11L); 
								sparepartMbo.setValue("ASSETNUM", StringUtil.emptyStr(realMbo.getString("ASSETNUM")),11L); 
								
								sparepartMbo.setValue("DESCRIPTION", StringUtil.emptyStr(sparepartImp.getString("DESCRIPTION")),11L);
								sparepartMbo.setValue("QUANTITY", sparepartImp.getDouble("QUANTITY"),11L);
								sparepartMbo.setValue("ITEMNUM", StringUtil.emptyStr(sparepartImp.getString("ITEMNUM")),11L);
								// The same imported item number fills ITEMNUM, F_SPAREPART_ITEMNUM
								// and F_ITEMNUM, and the item set is always the default org's.
								sparepartMbo.setValue("F_SPAREPART_ITEMNUM", StringUtil.emptyStr(sparepartImp.getString("ITEMNUM")),11L);
								sparepartMbo.setValue("F_ITEMNUM", StringUtil.emptyStr(sparepartImp.getString("ITEMNUM")),11L);
								sparepartMbo.setValue("ITEMSETID", StringUtil.emptyStr(m_defaultOrgsItemSet),11L);
							}
						}
						break;
					}
				}
			}
			
		}catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	
	
	/**
	 * Builds one staging row per entry of readedData, in sorted key order. specData and
	 * m_subunitMap are keyed by asset number; the subunit map nests subunit code to mi key to
	 * spare-part list; m_subunitDesc gives descriptions by subunit or mi code. Nothing is saved or
	 * sent to the database here.
	 */
	public void newImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData,
			Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specData,
			Hashtable<String, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>> m_subunitMap, HashMap<String, String> m_subunitDesc) throws RemoteException, MXException {
		System.out.println("********** clx newImportListByExcel start==>");
		MboRemote newImpLine = null;
		Hashtable<String, String> Row = null;
		ArrayList<CustAssetAttrTmpObj> specList = null;
		CustAssetAttrTmpObj tmpObj = null;
		
		Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> tmpSubunitMT = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
		Hashtable<String, ArrayList<CustSubunitTmpObj>> tmpMiMT = new Hashtable<String, ArrayList<CustSubunitTmpObj>>();
		ArrayList<CustSubunitTmpObj> tmpSparList = new ArrayList<CustSubunitTmpObj>();
		CustSubunitTmpObj tmpSubunitObj = null;
		
		List<String> assetList = new ArrayList<String>(readedData.keySet());
        // Sorting fixes the staging row order, which is also the order execImpAsset later
        // processes.
        Collections.sort(assetList);
        
		for (String i : assetList) {
			Row = readedData.get(i);
			newImpLine = this.add();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr(Row.get("ACTIONTYP")), 11L);
			newImpLine.setValue("ASSETNUM", StringUtil.emptyStr(Row.get("ASSETNUM")), 11L);
			newImpLine.setValue("DESCRIPTION", StringUtil.emptyStr(Row.get("DESCRIPTION")), 11L);
			// The spreadsheet's CLASSSTRUCTUREID column is stored as CLASSIFICATIONID, which
			// doUpdCmnData later maps to a structure id.
			newImpLine.setValue("CLASSIFICATIONID", StringUtil.emptyStr(Row.get("CLASSSTRUCTUREID")), 11L);
			newImpLine.setValue("LOCATION", StringUtil.emptyStr(Row.get("LOCATION")), 11L);
			newImpLine.setValue("SERIALNUM", StringUtil.emptyStr(Row.get("SERIALNUM")), 11L);
			newImpLine.setValue("F_ASFA", StringUtil.emptyStr(Row.get("F_ASFA")), 11L);
			newImpLine.setValue("STATUS", StringUtil.emptyStr(Row.get("STATUS")), 11L);
			newImpLine.setValue("F_MEMO", StringUtil.emptyStr(Row.get("F_MEMO")), 11L);
			
			newImpLine.setValue("VENDOR", StringUtil.emptyStr(Row.get("VENDOR")), 11L);
			newImpLine.setValue("MANUFACTURER", StringUtil.emptyStr(Row.get("MANUFACTURER")), 11L);
			newImpLine.setValue("F_MFGMODEL", StringUtil.emptyStr(Row.get("F_MFGMODEL")), 11L);

			
			// A row with a blank ERROR entry is marked Y with OK!; otherwise it is marked N and
			// the error text becomes its description.
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(Row.get("ERROR")) ? "Y" : "N", 11L);
			newImpLine.setValue("UPLDESC",  StringUtil.isEmpty(Row.get("ERROR")) ? "OK!" : Row.get("ERROR"), 11L);
			newImpLine.setValue("IMPSTATUS", "", 11L);
			
			// Specs and subunits are looked up by the asset number already written to the staging
			// row, so a row with no entry in those maps simply gets no children.
			specList = specData.get(newImpLine.getString("ASSETNUM"));
			//规范描述处理
			if(specList != null) {
				MboSetRemote specSet = newImpLine.getMboSet("F_ASSETSPEC_IMP_TMP");
				for(int j = 0; j <specList.size(); j++) {
					MboRemote specMbo = specSet.add();
					tmpObj = specList.get(j);
					specMbo.setValue("assetnum", tmpObj.getObjKeyid(), 11L);
					specMbo.setValue("assetattrid", tmpObj.getAssetattrid(), 11L);
					specMbo.setValue("alnvalue", tmpObj.getAlnvalue(), 11L);
					specMbo.setValue("measureunitid", tmpObj.getMeasureunitid(), 11L);
				}
			}
			
			//零件描述处理
			tmpSubunitMT = m_subunitMap.get(newImpLine.getString("ASSETNUM"));
			if(tmpSubunitMT != null) {
				//大类设置,支持多项，先走大类
				MboSetRemote subunitSet = newImpLine.getMboSet("F_AMSUBUNIT_IMP_TMP");
				System.out.println("********** NewImportListByExcel subunitSet.count()==>" + subunitSet.count());
				// Subunit and mi keys are sorted so child rows are added in lexical order.
				List<String> subunitList = new ArrayList<String>(tmpSubunitMT.keySet());
		        Collections.sort(subunitList);

		        System.out.println("********** ASSETNUM==>" + newImpLine.getString("ASSETNUM"));
				System.out.println("********** subunitList.size()==>" + subunitList.size());
		        for (String key : subunitList) { 
		        	System.out.println("********** subunitList key==>" + key);
		        	
		        	MboRemote subunitmbo = subunitSet.addAtEnd();
		        	subunitmbo.setValue("ASSETNUM", newImpLine.getString("ASSETNUM"),11L);
		        	subunitmbo.setValue("SUBUNIT", key,11L);
		        	if(m_subunitDesc.get(key) != null) {
		        		subunitmbo.setValue("DESCRIPTION", m_subunitDesc.get(key),11L);
		        	}
		        	
		        	//中类设置,支持多项，再走中类
		        	if(tmpSubunitMT.get(key) != null) {
		        		tmpMiMT = tmpSubunitMT.get(key);
		        		List<String> miList = new ArrayList<String>(tmpMiMT.keySet());
				        Collections.sort(miList);
		        		
		                MboSetRemote miSet = subunitmbo.getMboSet("F_AMMI_IMP_TMP");
				        for (String miKey : miList) {
				        	System.out.println("********** miList miKey==>" + miKey);
				        	
				        	MboRemote miMbo = miSet.addAtEnd();
				        	miMbo.setValue("ASSETNUM", newImpLine.getString("ASSETNUM"),11L);
				        	miMbo.setValue("SUBUNIT", subunitmbo.getString("SUBUNIT"),11L);
				        	// Only the part of the mi key before the first hyphen becomes the MI
				        	// code. Example: key M01-2 gives MI M01, which is also used to look up
				        	// its description.
				        	String[] miKeyAry = miKey.split("-");
				        	if(miKeyAry != null && miKeyAry.length >= 1) {
				        		miMbo.setValue("MI", miKeyAry[0],11L);
				        		if(m_subunitDesc.get(miKeyAry[0]) != null) {
				        			miMbo.setValue("DESCRIPTION", m_subunitDesc.get(miKeyAry[0]),11L);
				        		}
				        	}else {
				        		miMbo.setValue("MI", miKey,11L);
				        		if(m_subunitDesc.get(miKeyAry[0]) != null) {
				        			miMbo.setValue("DESCRIPTION", m_subunitDesc.get(miKeyAry[0]),11L);
				        		}
				        	}
				        	
				        	
				        	//备件设置,支持多项，最后走备件
				        	if(tmpMiMT.get(miKey) != null) {
				        		tmpSparList = tmpMiMT.get(miKey);
				
				        		MboSetRemote sparepartSet = miMbo.getMboSet("F_SPAREPART_IMP_TMP");
				        		System.out.println("********** miList miKey==>" + miKey + ",tmpSparList.size()" + tmpSparList.size());
				        		for(int j = 0; j < tmpSparList.size(); j++) {
				        			tmpSubunitObj = tmpSparList.get(j);
				        			// The first spare part of each mi overwrites the descriptions
				        			// set from m_subunitDesc, so its subunit and mi descriptions
				        			// take precedence.
				        			if(j == 0) {
				        				//修改大类、中类描述
					        			subunitmbo.setValue("DESCRIPTION", tmpSubunitObj.getSubunitdesc(),11L);
					        			miMbo.setValue("DESCRIPTION", tmpSubunitObj.getMidesc(),11L);
				        			}
				        			
				        			MboRemote spareMbo = sparepartSet.addAtEnd();
				        			spareMbo.setValue("ASSETNUM", tmpSubunitObj.getAssetnum(),11L);
				        			spareMbo.setValue("F_SUBUNIT", tmpSubunitObj.getSubunit(),11L);
				        			spareMbo.setValue("F_MI", tmpSubunitObj.getMi(),11L);
				        			spareMbo.setValue("ITEMNUM", tmpSubunitObj.getItemnum(),11L);
				        			spareMbo.setValue("DESCRIPTION", tmpSubunitObj.getItemdesc(),11L);
				        			// Quantity passes through StringUtil.getDecimalDoubleConvert
				        			// with 2 as its second argument before being stored.
				        			spareMbo.setValue("QUANTITY", StringUtil.getDecimalDoubleConvert(tmpSubunitObj.getQuantity(),2),11L);
				        		}
				        	}
				        }
		        	}

		        }
			}
		}
		System.out.println("********** clx newImportListByExcel end==>");
	}
	
	/**
	 * Runs one SQL statement on the shared connection and commits it straight away; on failure it
	 * rolls back and rethrows, so callers see the error after the uncommitted work is undone.
	 */
	private void exedbUpd(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
		System.out.println("********** exedbUpdSR szSQL==>" + szSQL);
		try {
			SqlFormat sqlF = new SqlFormat(szSQL);
			dbs.execute(sqlF);
			dbs.commit();
		} catch (MXException ex) {
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		}
	}
	
	/**
	 * Reloads the lookup maps from the database on every call. New map instances replace the old
	 * ones, so entries from an earlier run do not remain.
	 */
	private void getCommonDataTmp(DBShortcut dbs) throws RemoteException, MXException, Exception {
		try {
			String szSQL = "";
			ResultSet rs = null;
			
			//clear数据
			m_clsIficationMap = new HashMap<String, CustClsificationTmpObj>();
			m_clsStructureMap = new HashMap<String, CustClsificationTmpObj>();
			m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
			m_unitMap = new HashMap<String, String>();
			
			//get定义classtruction name
			szSQL = "select a.classificationid, a.classstructureid, b.description, a.parent from classstructure a, classification b where a.classificationid = b.classificationid order by a.classificationid";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				CustClsificationTmpObj tmpObj = new CustClsificationTmpObj();
				tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
				tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
				tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
				tmpObj.setParent(StringUtil.emptyStr(rs.getString(4)));
				
				m_clsIficationMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
				m_clsStructureMap.put(StringUtil.emptyStr(rs.getString(2)), tmpObj);
				System.out.println("********** getCommonDataTmp StringUtil.emptyStr(rs.getString(1))==>" + StringUtil.emptyStr(rs.getString(1)));
			}
			rs.close();
			// Commits after each read so the connection leaves no open transaction before the next
			// query.
			dbs.commit();
			
			
			
			//get定义attr
			szSQL = "select assetattrid, description, datatype, measureunitid, domainid, assetattributeid FROM assetattribute order by assetattrid ";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
				tmpObj.setAssetattrid(StringUtil.emptyStr(rs.getString(1)));
				tmpObj.setDescription(StringUtil.emptyStr(rs.getString(2)));
				tmpObj.setDatatype(StringUtil.emptyStr(rs.getString(3)));
				tmpObj.setMeasureunitid(StringUtil.emptyStr(rs.getString(4)));
				tmpObj.setDomainid(StringUtil.emptyStr(rs.getString(5)));
				tmpObj.setAssetattributeid(rs.getInt(6));
				
				m_attrMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
			}
			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (dbs != null)
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}
			// After a rollback the original exception is rethrown, so execImpAsset fails before
			// any staging row is processed.
			throw ex;
		}
	}
	
	/**
	 * Returns true when the query yields at least one row. Any exception is logged, the connection
	 * rolled back, and false returned instead of an error.
	 */
	private boolean checkIsExist(DBShortcut dbs, String szSQL) {
		boolean isExist = false;
		
		try {
			myLogger.info("********** checkIsExist szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			
			if (rs.next()) {
				isExist = true;				
			}
			
			rs.close();
			dbs.commit();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}
			return false;
		}
		
		return isExist;
	}
	
	/**
	 * Writes one f_amsubunit row per staging subunit by direct SQL insert, each committed at once.
	 * A temporary Mbo per subunit supplies the F_AMSUBUNITID value used in the insert, and the
	 * Mbos themselves are never saved.
	 */
	private void doInsertSubunitBybackend(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
		
		try {
			String szSQL = "";
			MboSetRemote subunitImpSet = impMbo.getMboSet("F_AMSUBUNIT_IMP_TMP");
			// The 1=2 condition matches no row, so the set starts empty and only holds the
			// temporary records added below.
			MboSetRemote subunitSet = impMbo.getMboSet("$F_AMSUBUNIT", "F_AMSUBUNIT", "1=2");

			for (MboRemote subunitImp = subunitImpSet.moveFirst(); subunitImp != null; subunitImp = subunitImpSet.moveNext()) {
				MboRemote subunitMbo = subunitSet.addAtEnd();
				subunitMbo.setValue("SUBUNIT", StringUtil.emptyStr(subunitImp.getString("SUBUNIT")),11L);
				subunitMbo.setValue("DESCRIPTION", StringUtil.emptyStr(subunitImp.getString("DESCRIPTION")),11L);
				subunitMbo.setValue("ASSETNUM", StringUtil.emptyStr(realMbo.getString("ASSETNUM")),11L); 
				
				// Site and org come from the defaults set in execImpAsset; text values have single
				// quotes doubled; hasld is always inserted as 0.
				szSQL = "insert into f_amsubunit (siteid,subunit,description,orgid,f_amsubunitid,assetnum,hasld) values('"
	    				+ m_defaultSiteid + "','" + StringUtil.emptyStr(subunitImp.getString("SUBUNIT")).replace("'", "''") + "',"
	    				+ "'" + StringUtil.emptyStr(subunitImp.getString("DESCRIPTION")).replace("'", "''") + "','" + m_defaultOrgid + "',"
	    				+ subunitMbo.getInt("F_AMSUBUNITID") + ",'" + StringUtil.emptyStr(realMbo.getString("ASSETNUM")).replace("'", "''") + "', 0 )";

	    		this.exedbUpd(dbs, szSQL);
			}
			// Clearing and closing discards the temporary records, so only the SQL-inserted rows
			// remain and no duplicate subunits are saved through this set.
			subunitSet.clear();
			subunitSet.close();
			
		}catch (MXException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
