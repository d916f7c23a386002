/*
 * Imports location rows from a parsed spreadsheet into a non-persistent set of CustLocImp rows,
 * then applies them to LOCATIONS records. NewImportListByExcel fills the rows and their spec child
 * rows. execImpLoc first loads lookup maps, the default site and the primary system id through
 * getCommonDataTmp, then sends each row to doAddACT or doUpdACT by its action type. Those copy
 * fields through doUpdCmnData, rebuild hierarchy rows through doHandleParentData, replace specs
 * and the failure code through doHandleLocSpecData, then save and rewrite the description. Direct
 * SQL shares one DBShortcut connection and commits statement by statement, so the lookup state
 * must be loaded before any row handler runs.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustLocImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	/**
	 * Several routine trace messages below are written at error level, so they appear even when
	 * info logging is off.
	 */
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.Plusgloc");

	public HashMap<String, String> m_attrMap = new HashMap<String, String>();

	public HashMap<String, String> m_typeMap = new HashMap<String, String>();

	/**
	 * Lookup from description to value of the PLUSGISO14224IND domain; doUpdCmnData uses the
	 * imported industry text as the key to fill PLUSGISOLEVELIND, so the key side is the
	 * description column.
	 */
	public HashMap<String, String> m_iso14224indMap = new HashMap<String, String>();

	/**
	 * Same description-to-value lookup for the business category, read from synonymdomain instead
	 * of alndomain.
	 */
	public HashMap<String, String> m_iso14224busMap = new HashMap<String, String>();

	/**
	 * Description-to-value lookup that fills PLUSGISOLEVELINSTN from the imported installation
	 * text.
	 */
	public HashMap<String, String> m_iso14224instnMap = new HashMap<String, String>();

	/**
	 * Description-to-value lookup that fills PLUSGISOLEVELPLANT from the imported plant text.
	 */
	public HashMap<String, String> m_iso14224plantMap = new HashMap<String, String>();

	/**
	 * Description-to-value lookup for sections, loaded from the PLUSGISO14224SECT domain, which
	 * fills PLUSGISOLEVELSEC.
	 */
	public HashMap<String, String> m_iso14224secMap = new HashMap<String, String>();

	/**
	 * Keyed by description of PLUSGSOLEQUIP; unlike the ISO maps, the mapped value replaces the
	 * imported text in PLUSGSOLOMONEQUIP instead of filling a second field.
	 */
	public HashMap<String, String> m_soloequipMap = new HashMap<String, String>();

	/**
	 * Same replacing lookup for PLUSGSOLOMONPLANT, loaded from PLUSGSOLPLANT.
	 */
	public HashMap<String, String> m_soloplantMap = new HashMap<String, String>();

	public HashMap<String, String> m_f_solotypeMap = new HashMap<String, String>();

	public HashMap<String, String> m_plusgNormalOPModeMap = new HashMap<String, String>();

	public HashMap<String, String> m_plusgOPCategoryMap = new HashMap<String, String>();

	public HashMap<String, String> m_f_hftMap = new HashMap<String, String>();

	public HashMap<String, String> m_plusgPolicyNumMap = new HashMap<String, String>();

	public HashMap<String, String> m_plusgRBICodeMap = new HashMap<String, String>();

	public HashMap<String, String> m_plusgRiskAssessNumMap = new HashMap<String, String>();

	/**
	 * Status lookup keyed by value with the description as its entry, the reverse direction of the
	 * ISO maps.
	 */
	public HashMap<String, String> m_statueMap = new HashMap<String, String>();

	public HashMap<String, String> m_unitMap = new HashMap<String, String>();

	/**
	 * Classification objects keyed by classificationid; doUpdCmnData and doHandleLocSpecData look
	 * the imported HIERARCHYPATH up here. When one classificationid has several classstructure
	 * rows, the last one read wins.
	 */
	public HashMap<String, CustClsificationTmpObj> m_clsIficationMap = new HashMap<String, CustClsificationTmpObj>();

	/**
	 * The same objects keyed by classstructureid, so getMappingFailurecode can step from a
	 * structure's parent id to the parent structure.
	 */
	public HashMap<String, CustClsificationTmpObj> m_clsStructureMap = new HashMap<String, CustClsificationTmpObj>();

	/**
	 * Primary system id for the default site, set by getCommonDataTmp; it is written into every
	 * new LOCHIERARCHY row and used by the child check in doDelACT.
	 */
	protected String m_primarysystem              = "";
	/**
	 * Default site of the session profile, set by getCommonDataTmp and embedded in each direct SQL
	 * statement; the $LOCATIONS lookups themselves filter on LOCATION only.
	 */
	protected String m_defaultSiteid = "";
	
	public CustLocImpSet( MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		
		// Each row of this set is a CustLocImp import record.
		return new CustLocImp(ms);
	}

	@Override
	public MboRemote setup() {
		// No starting row is created; rows come from NewImportListByExcel.
		return null;
	}
	
	/**
	 * Applies every import row and returns how many rows failed. A row whose add or update throws
	 * is marked failed with the message and counted, and the loop goes on; each row's changes are
	 * committed as it goes, so earlier rows stay applied. A row with action D instead ends the
	 * whole run with an exception.
	 */
	public int execImpLoc() throws RemoteException, MXException, Exception	{
		
		int errorCnt = 0;
		
		MXServer mxServer = MXServer.getMXServer();
		// Direct SQL runs under the system user's connection key on its own DBShortcut connection,
		// apart from the Mbo sets that save LOCATIONS.
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey(); 
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		try	{
			
			// The lookup maps and site fields must be loaded before the first row, since every
			// handler reads them.
			getCommonDataTmp(dbs);
			
			for (MboRemote locMboImp = moveFirst(); locMboImp != null; locMboImp = moveNext())	{
				
				String actType = locMboImp.getString("actiontyp");
				
				// D is rejected outside the inner try, so it is not counted as a row failure: the
				// exception leaves the loop, later rows are not processed, and the finally still
				// closes the connection.
				if("D".equalsIgnoreCase(actType))	{
					Object[] errParams = { "匯入設備位置，停用「刪除(D)」。除役請改用Update方式" };
					throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", errParams);
				}	else	{
					
					try	{
						
						// Action codes are compared case-insensitively; a code other than A or U
						// reaches the success status below with no change made.
						if("A".equalsIgnoreCase(actType))	{
							doAddACT(locMboImp,dbs);
						}	else if("U".equalsIgnoreCase(actType))	{
							doUpdACT(locMboImp,dbs);
						}
						// Status is written without validation or actions, so field rules are not
						// run for the status text.
						locMboImp.setValue("impstatus", "匯入成功", MboConstants.NOVALIDATION_AND_NOACTION );

					}	catch (MXException e)	{
						
						// The localized message follows the failure prefix so the user sees why
						// this row failed.
						locMboImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), MboConstants.NOVALIDATION_AND_NOACTION );
						errorCnt++;
					}	catch (Exception e)	{
						
						locMboImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), MboConstants.NOVALIDATION_AND_NOACTION );
						errorCnt++;
					}
				}
			}
			
			// Zero means every processed row went through its handler without an exception.
			return errorCnt;
			
		}	catch (MXException e)	{
			
			throw e;
		}	catch (Exception e)	{
			
			throw e;
		}	finally	{
			
			// Closed on every exit, including the D rejection and a failing getCommonDataTmp.
			dbs.close();
		}
	}
	
	
	/**
	 * Adds or updates the location named by the row: an existing LOCATIONS record with that id is
	 * updated in place, otherwise a new one is created.
	 */
	private void doAddACT(MboRemote locMboImp,DBShortcut dbs) throws RemoteException,MXException, Exception	{
		
		MboSetRemote newLocSet = null;
		
		try	{
			
			String location = locMboImp.getString("location");
			MboRemote locmbo = null;
			
			// escapeSql doubles quotes, so an id such as A'1 is queried as LOCATION='A''1'.
			newLocSet = locMboImp.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + escapeSql(location) + "'");
			
			if(!newLocSet.isEmpty())	{
				
				locmbo = newLocSet.getMbo(0);
			}	else	{
				
				locmbo = newLocSet.add();
				// A new record gets only its id here; every other field comes from doUpdCmnData.
				locmbo.setValue("LOCATION", location, MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			if(locmbo != null)	{
				
				// The three helpers run before save, so the LOCHIERARCHY, LOCATIONSSPEC and
				// LOCOPER rows they add through relationships are saved with the location, while
				// their direct SQL deletes are already committed.
				doUpdCmnData(locMboImp,locmbo);
				doHandleParentData(locMboImp,locmbo,dbs);
				doHandleLocSpecData(locMboImp,locmbo,dbs);
				
				// Saved only when something changed; updateDesc then runs once the row exists in
				// the table, because it rewrites DESCRIPTION by plain SQL.
				if(newLocSet.toBeSaved())	{
				
					newLocSet.save();
					newLocSet.close();
					
					updateDesc(locmbo,locMboImp,dbs);
				}
			}
			
		}	catch (MXException e)	{
			
			e.printStackTrace();
			// reset drops unsaved Mbo changes but does not undo the hierarchy and spec deletes
			// that exedbUpd has already committed.
			newLocSet.reset();
			throw e;
		} catch (Exception e) {
			
			e.printStackTrace();
			newLocSet.reset();
			throw e;
		}
  }

	
  /**
   * Same flow as doAddACT for an existing location; when the id is not found nothing changes and
   * execImpLoc still marks the row as imported.
   */
  private void doUpdACT(MboRemote locMboImp,DBShortcut dbs) throws RemoteException,MXException, Exception {
	
	MboSetRemote newLocSet = null;
	
	try	{
		
		String locid = locMboImp.getString("location");
		MboRemote locmbo = null;
		
		newLocSet = locMboImp.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + escapeSql(locid) + "'");
		
		if(!newLocSet.isEmpty())	{
			
			locmbo = newLocSet.getMbo(0);
		}
		
		if(locmbo != null)	{
			
			doUpdCmnData(locMboImp,locmbo);
			doHandleParentData(locMboImp,locmbo,dbs);
			doHandleLocSpecData(locMboImp,locmbo,dbs);
			
			if(newLocSet.toBeSaved())	{
			
				newLocSet.save();
				newLocSet.close();
				
				updateDesc(locmbo,locMboImp,dbs);
			}
		}
		
	}	catch (MXException e)	{
		
		e.printStackTrace();
		newLocSet.reset();
		throw e;
	} catch (Exception e) {
		
		e.printStackTrace();
		newLocSet.reset();
		throw e;
	}  
  }
  
  
	/**
	 * Deletes a location after two guards: no matching open work order and no child in the primary
	 * system. Hierarchy, ancestor and spec rows, then the locoper, locstatus and locations rows,
	 * are removed by direct SQL, each committed on its own.
	 */
	private void doDelACT(MboRemote locMboImp,DBShortcut dbs) throws RemoteException,MXException, Exception {
		
		MboSetRemote newLocSet = null;
		
		try	{
			
			String locid = locMboImp.getString("location");
			String saSQL = "";
			
			MboRemote locmbo = null;
			
			newLocSet = locMboImp.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + escapeSql(locid) + "'");
			
			if(!newLocSet.isEmpty())	{
				
				locmbo = newLocSet.getMbo(0);
			}
			
			if(locmbo != null)	{

				//判斷是否工單正在使用位置：若該位置的工單非屬完成或關閉狀態，則不可刪除，反之可刪除
				saSQL = "select * from workorder "
						+ " where status in (select value from synonymdomain where domainid = 'WOSTATUS' "
						+ " and maxvalue not in( 'CLOSE' ,  'COMP' ,  'CAN' ))"
						+ " and worktype in (select worktype from worktype a where type =  'CAL'  and a.orgid = orgid)"
						+ " and location ='" + escapeSql(locid) +"'  and siteid =  '" + m_defaultSiteid + "'  "
						+ "and targstartdate = (select min(targstartdate) from workorder where targstartdate is not null "
						+ "and status in(select value from synonymdomain where domainid = 'WOSTATUS' "
						+ "and maxvalue not in ( 'CLOSE' ,  'COMP' ,  'CAN' )) "
						+ "and worktype in (select worktype from worktype a where type =  'CAL'  and a.orgid = orgid) "
						+ "and location =  '" + escapeSql(locid) +"'  and siteid = '" + m_defaultSiteid + "' ) ";
	
		  // checkIsExist returns false when its query fails, so a failed check lets the delete go
		  // on.
		  if(checkIsExist(dbs,saSQL))		{
		  	
				Object[] params = { locid };
				throw new MXApplicationException("CustomMsg", "delerrprocesswo", params);
		  }

		  //是否有子層位置：若有子層則不可以刪除，反之可刪除
					saSQL = "select * from lochierarchy "
						+ " where systemid= '" + m_primarysystem + "' "
						+ "and parent= '" + escapeSql(locid) + "'"
						+ " and siteid= '" + m_defaultSiteid + "' ";

		  if(checkIsExist(dbs,saSQL))		{
		  	
				Object[] params = { locid };
				throw new MXApplicationException("CustomMsg", "delhaschildloc", params);
		  }
				
		  //開始刪除動作
		  doHandleParentData(locMboImp,locmbo,dbs);
		  doHandleLocSpecData(locMboImp,locmbo,dbs);
		  
		  //刪除LOCOPER、LOCSTATUS、LOCATIONS的相關資料
		  saSQL = "delete from locoper where location = '" + escapeSql(locid) +"' and siteid='" + m_defaultSiteid +"' ";
		  exedbUpd(dbs,saSQL);
		  
		  saSQL = "delete from locstatus where location = '" + escapeSql(locid) +"' and siteid='" + m_defaultSiteid +"' ";
		  exedbUpd(dbs,saSQL);

		  saSQL = "delete from locations where location = '" + escapeSql(locid) +"' and siteid='" + m_defaultSiteid +"' ";
		  exedbUpd(dbs,saSQL);
				
		  newLocSet.close();
			}
		  
		}	catch (MXException e)	{
			
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			
			e.printStackTrace();
			throw e;
		}  		
	}
	
	
	/**
	 * Copies import fields onto the location. Most fields are written only when the import value
	 * is not null, so a null leaves the stored value as it is. The five Y/N flags for safety,
	 * commercial and environmental criticality, Ex registration and risk assessment fall back to N
	 * instead, which overwrites a stored Y on update.
	 */
	private void doUpdCmnData(MboRemote locMboImp,MboRemote newLocMbo) throws RemoteException, MXException, Exception {
		
		try	{
			
			if(locMboImp == null || newLocMbo == null)	{
				
				return;
			}
			
			// A null path leaves the classification fields alone; an empty path, or one with no
			// entry in m_clsIficationMap, clears all three.
			if(!locMboImp.isNull("HIERARCHYPATH"))	{
				
				if(!StringUtil.isEmpty(locMboImp.getString("HIERARCHYPATH"))){
					// 依據階層路徑取得分類結構，帶入CLASSSTRUCTUREID及F_CLASSIFICATION欄位
					CustClsificationTmpObj tmpObj = m_clsIficationMap.get(locMboImp.getString("HIERARCHYPATH"));
					if(tmpObj != null) {
						
						newLocMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(tmpObj.getClassstructureid()), MboConstants.NOVALIDATION_AND_NOACTION);
						
						newLocMbo.setValue("F_CLASSIFICATIONID", StringUtil.emptyStr(tmpObj.getClassstructureid()), MboConstants.NOVALIDATION_AND_NOACTION);
						newLocMbo.setValue("F_CLASSIFICATIONDESC", StringUtil.emptyStr(tmpObj.getClsIficationDesc()), MboConstants.NOVALIDATION_AND_NOACTION);
					} else {
						newLocMbo.setValue("CLASSSTRUCTUREID", "", MboConstants.NOVALIDATION_AND_NOACTION);
						
						newLocMbo.setValue("F_CLASSIFICATIONID", "", MboConstants.NOVALIDATION_AND_NOACTION);
						newLocMbo.setValue("F_CLASSIFICATIONDESC", "", MboConstants.NOVALIDATION_AND_NOACTION);
					}
				}else {
					newLocMbo.setValue("CLASSSTRUCTUREID", "", MboConstants.NOVALIDATION_AND_NOACTION);
					
					newLocMbo.setValue("F_CLASSIFICATIONID", "", MboConstants.NOVALIDATION_AND_NOACTION);
					newLocMbo.setValue("F_CLASSIFICATIONDESC", "", MboConstants.NOVALIDATION_AND_NOACTION);
				}
			}

			if(!locMboImp.isNull("DESCRIPTION"))	{
				newLocMbo.setValue("DESCRIPTION", StringUtil.emptyStr(locMboImp.getString("DESCRIPTION")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			// [STATUS]狀態
			if(!locMboImp.isNull("STATUS"))	{
				newLocMbo.setValue("STATUS", StringUtil.emptyStr(locMboImp.getString("STATUS")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			if(!locMboImp.isNull("TYPE"))	{
				newLocMbo.setValue("TYPE", StringUtil.emptyStr(locMboImp.getString("TYPE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}

			// [F_BD_SUBUNIT]Sub Unit
			if(!locMboImp.isNull("F_BD_SUBUNIT"))	{
				newLocMbo.setValue("F_BD_SUBUNIT", StringUtil.emptyStr(locMboImp.getString("F_BD_SUBUNIT")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			// [F_BD_MI]Manager Ialphabet
			if(!locMboImp.isNull("F_BD_MI"))	{
				newLocMbo.setValue("F_BD_MI", StringUtil.emptyStr(locMboImp.getString("F_BD_MI")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
        
			// [F_COSTCENTER]負責課組代碼
			if(!locMboImp.isNull("F_COSTCENTER"))	{
				newLocMbo.setValue("F_COSTCENTER", StringUtil.emptyStr(locMboImp.getString("F_COSTCENTER")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			// [F_OWNERDEPT]負責部門代碼
			if(!locMboImp.isNull("F_OWNERDEPT"))	{
				newLocMbo.setValue("F_OWNERDEPT", StringUtil.emptyStr(locMboImp.getString("F_OWNERDEPT")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
      
			// [[F_ISCAL]是否為校正設備
			if(!locMboImp.isNull("F_ISCAL"))	{
				newLocMbo.setValue("F_ISCAL", StringUtil.emptyStr(locMboImp.getString("F_ISCAL")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
        
			// [LOCPRIORITY]優先順序
			if(!locMboImp.isNull("LOCPRIORITY"))	{
				newLocMbo.setValue("LOCPRIORITY", StringUtil.emptyStr(locMboImp.getString("LOCPRIORITY")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
		        
			// [F_CONSTRUCT]設備特性
			if(!locMboImp.isNull("F_CONSTRUCT"))	{
				newLocMbo.setValue("F_CONSTRUCT", StringUtil.emptyStr(locMboImp.getString("F_CONSTRUCT")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [F_MACHNUM]製造號碼
			if(!locMboImp.isNull("F_MACHNUM"))	{
				newLocMbo.setValue("F_MACHNUM", StringUtil.emptyStr(locMboImp.getString("F_MACHNUM")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGLOCREFERENCE]Location Reference
			if(!locMboImp.isNull("PLUSGLOCREFERENCE"))	{
				newLocMbo.setValue("PLUSGLOCREFERENCE", StringUtil.emptyStr(locMboImp.getString("PLUSGLOCREFERENCE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGPANDIDNUMBER]PID No.
			if(!locMboImp.isNull("PLUSGPANDIDNUMBER"))	{
				newLocMbo.setValue("PLUSGPANDIDNUMBER", StringUtil.emptyStr(locMboImp.getString("PLUSGPANDIDNUMBER")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [F_DRAWINGNO]工程圖號
			if(!locMboImp.isNull("F_DRAWINGNO"))	{
				newLocMbo.setValue("F_DRAWINGNO", StringUtil.emptyStr(locMboImp.getString("F_DRAWINGNO")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGISO14224IND]ISO 14224 Industry
			// [PLUSGISOLEVELIND]ISO14224 level 1
			if(!locMboImp.isNull("PLUSGISO14224IND"))	{
				
				// An empty code clears the code and its level together; otherwise the level is the
				// map entry for the code, and a code with no entry puts StringUtil.emptyStr(null)
				// in the level.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGISO14224IND")))	{
					newLocMbo.setValue("PLUSGISO14224IND", "", MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELIND", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
					
					newLocMbo.setValue("PLUSGISO14224IND", StringUtil.emptyStr(locMboImp.getString("PLUSGISO14224IND")), MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELIND", StringUtil.emptyStr(m_iso14224indMap.get(locMboImp.getString("PLUSGISO14224IND"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}
	        
			// [PLUSGISO14224BUS]ISO 14224 Business Category
			// [PLUSGISOLEVELBUS]ISO14224 level 2
			if(!locMboImp.isNull("PLUSGISO14224BUS"))	{
				
				// Same pairing of code and level, through m_iso14224busMap.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGISO14224BUS")))	{
					newLocMbo.setValue("PLUSGISO14224BUS", "", MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELBUS", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
				
					newLocMbo.setValue("PLUSGISO14224BUS", StringUtil.emptyStr(locMboImp.getString("PLUSGISO14224BUS")), MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELBUS", StringUtil.emptyStr(m_iso14224busMap.get(locMboImp.getString("PLUSGISO14224BUS"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}
	        
			// [PLUSGISO14224INSTN]ISO 14224 Installations
			// [PLUSGISOLEVELINSTN]ISO14224 level 3
			if(!locMboImp.isNull("PLUSGISO14224INSTN"))	{
				
				// Same pairing of code and level, through m_iso14224instnMap.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGISO14224INSTN")))	{
					newLocMbo.setValue("PLUSGISO14224INSTN", "", MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELINSTN", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
					
					newLocMbo.setValue("PLUSGISO14224INSTN", StringUtil.emptyStr(locMboImp.getString("PLUSGISO14224INSTN")), MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELINSTN", StringUtil.emptyStr(m_iso14224instnMap.get(locMboImp.getString("PLUSGISO14224INSTN"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}
			      
			// [PLUSGISO14224PLANT]ISO 14224 Plants
			// [PLUSGISOLEVELPLANT]ISO14224 level 4
			if(!locMboImp.isNull("PLUSGISO14224PLANT"))	{
				
				// Same pairing of code and level, through m_iso14224plantMap.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGISO14224PLANT")))	{
					newLocMbo.setValue("PLUSGISO14224PLANT", "", MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELPLANT", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
				
					newLocMbo.setValue("PLUSGISO14224PLANT", StringUtil.emptyStr(locMboImp.getString("PLUSGISO14224PLANT")), MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELPLANT", StringUtil.emptyStr(m_iso14224plantMap.get(locMboImp.getString("PLUSGISO14224PLANT"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}
	        
			// [PLUSGISO14224SEC]ISO 14224 Sections
			// [PLUSGISOLEVELSEC]ISO14224 level 5
			if(!locMboImp.isNull("PLUSGISO14224SEC"))	{
				
				// Same pairing of code and level, through m_iso14224secMap.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGISO14224SEC")))	{
					newLocMbo.setValue("PLUSGISO14224SEC", "", MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELSEC", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
				
					newLocMbo.setValue("PLUSGISO14224SEC", StringUtil.emptyStr(locMboImp.getString("PLUSGISO14224SEC")), MboConstants.NOVALIDATION_AND_NOACTION );
					newLocMbo.setValue("PLUSGISOLEVELSEC", StringUtil.emptyStr(m_iso14224secMap.get(locMboImp.getString("PLUSGISO14224SEC"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}

			// [PLUSGSOLOMONEQUIP]SOLOMON-SPC-Equipment
			if(!locMboImp.isNull("PLUSGSOLOMONEQUIP"))	{
				
				// The imported text is not stored; it is replaced by the m_soloequipMap value it
				// maps to, and an unmatched text gives StringUtil.emptyStr(null).
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGSOLOMONEQUIP")))	{
					
					newLocMbo.setValue("PLUSGSOLOMONEQUIP", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
				
					newLocMbo.setValue("PLUSGSOLOMONEQUIP", StringUtil.emptyStr(m_soloequipMap.get(locMboImp.getString("PLUSGSOLOMONEQUIP"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}

			// [PLUSGSOLOMONPLANT]SOLOMON-SPC-Plant
			if(!locMboImp.isNull("PLUSGSOLOMONPLANT"))	{
				
				// Same replacement through m_soloplantMap.
				if(StringUtil.isEmpty(locMboImp.getString("PLUSGSOLOMONPLANT")))	{
					
					newLocMbo.setValue("PLUSGSOLOMONPLANT", "", MboConstants.NOVALIDATION_AND_NOACTION );
				}	else	{
					
					newLocMbo.setValue("PLUSGSOLOMONPLANT", StringUtil.emptyStr(m_soloplantMap.get(locMboImp.getString("PLUSGSOLOMONPLANT"))), MboConstants.NOVALIDATION_AND_NOACTION );
				}
			}

			
			// [F_SOLOTYPE]SOLOMON細分類號碼

			if(!locMboImp.isNull("F_SOLOTYPE"))	{
				newLocMbo.setValue("F_SOLOTYPE", StringUtil.emptyStr(locMboImp.getString("F_SOLOTYPE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}

			
			// [PLUSGNORMALOPMODE]Normal Operation Mode
			if(!locMboImp.isNull("PLUSGNORMALOPMODE"))	{
				newLocMbo.setValue("PLUSGNORMALOPMODE", StringUtil.emptyStr(locMboImp.getString("PLUSGNORMALOPMODE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGOPCATEGORY]Operation Category
			if(!locMboImp.isNull("PLUSGOPCATEGORY"))	{
				newLocMbo.setValue("PLUSGOPCATEGORY", StringUtil.emptyStr(locMboImp.getString("PLUSGOPCATEGORY")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGPOLICYNUM]Policy No.
			if(!locMboImp.isNull("PLUSGPOLICYNUM"))	{
				newLocMbo.setValue("PLUSGPOLICYNUM", StringUtil.emptyStr(locMboImp.getString("PLUSGPOLICYNUM")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGSAFETYCRIT]Y-Safety Criticality, N-not
			if(!locMboImp.isNull("PLUSGSAFETYCRIT"))	{
				newLocMbo.setValue("PLUSGSAFETYCRIT", StringUtil.emptyStr(locMboImp.getString("PLUSGSAFETYCRIT")), MboConstants.NOVALIDATION_AND_NOACTION );
			} else{
				// Defaults to N when the import leaves the flag null.
				newLocMbo.setValue("PLUSGSAFETYCRIT", "N", MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGCOMCRIT]Y-Commercial Criticality, N-not
			if(!locMboImp.isNull("PLUSGCOMCRIT"))	{
				newLocMbo.setValue("PLUSGCOMCRIT", StringUtil.emptyStr(locMboImp.getString("PLUSGCOMCRIT")), MboConstants.NOVALIDATION_AND_NOACTION );
			} else{
				// Defaults to N when the import leaves the flag null.
				newLocMbo.setValue("PLUSGCOMCRIT", "N", MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGSAFECRIELEM]Safety Criticality Element
			if(!locMboImp.isNull("PLUSGSAFECRIELEM"))	{
				newLocMbo.setValue("PLUSGSAFECRIELEM", StringUtil.emptyStr(locMboImp.getString("PLUSGSAFECRIELEM")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGENVCRIT]Y-Environmental Criticality, N-not
			if(!locMboImp.isNull("PLUSGENVCRIT"))	{
				newLocMbo.setValue("PLUSGENVCRIT", StringUtil.emptyStr(locMboImp.getString("PLUSGENVCRIT")), MboConstants.NOVALIDATION_AND_NOACTION );
			} else{
				// Defaults to N when the import leaves the flag null.
				newLocMbo.setValue("PLUSGENVCRIT", "N", MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGFIREZONE]Fire Zone
			if(!locMboImp.isNull("PLUSGFIREZONE"))	{
				newLocMbo.setValue("PLUSGFIREZONE", StringUtil.emptyStr(locMboImp.getString("PLUSGFIREZONE")), MboConstants.NOVALIDATION_AND_NOACTION );
	        }
	        
			// [PLUSGHAZAREACLASS]Hazardous Area Classification
			if(!locMboImp.isNull("PLUSGHAZAREACLASS"))	{
				newLocMbo.setValue("PLUSGHAZAREACLASS", StringUtil.emptyStr(locMboImp.getString("PLUSGHAZAREACLASS")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGEXREGISTERED]Ex Registered
			if(!locMboImp.isNull("PLUSGEXREGISTERED"))	{
				newLocMbo.setValue("PLUSGEXREGISTERED", StringUtil.emptyStr(locMboImp.getString("PLUSGEXREGISTERED")), MboConstants.NOVALIDATION_AND_NOACTION );
			} else{
				// Defaults to N when the import leaves the flag null.
				newLocMbo.setValue("PLUSGEXREGISTERED", "N", MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGACCESSREQ]Access Requirement
			if(!locMboImp.isNull("PLUSGACCESSREQ"))	{
				newLocMbo.setValue("PLUSGACCESSREQ", StringUtil.emptyStr(locMboImp.getString("PLUSGACCESSREQ")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGOPMANUALREF]Operation Manual Reference
			if(!locMboImp.isNull("PLUSGOPMANUALREF"))	{
				newLocMbo.setValue("PLUSGOPMANUALREF", StringUtil.emptyStr(locMboImp.getString("PLUSGOPMANUALREF")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGDRAWINGREF]Drawing Reference
			if(!locMboImp.isNull("PLUSGDRAWINGREF"))	{
				newLocMbo.setValue("PLUSGDRAWINGREF", StringUtil.emptyStr(locMboImp.getString("PLUSGDRAWINGREF")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGHAZAREADWG]Hazard Area Drawing no.
			if(!locMboImp.isNull("PLUSGHAZAREADWG"))	{
				newLocMbo.setValue("PLUSGHAZAREADWG", StringUtil.emptyStr(locMboImp.getString("PLUSGHAZAREADWG")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGSLDNO]SLD No.
			if(!locMboImp.isNull("PLUSGSLDNO"))	{
				newLocMbo.setValue("PLUSGSLDNO", StringUtil.emptyStr(locMboImp.getString("PLUSGSLDNO")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGRISKTYPE]Risk Classification
			if(!locMboImp.isNull("PLUSGRISKTYPE"))	{
				newLocMbo.setValue("PLUSGRISKTYPE", StringUtil.emptyStr(locMboImp.getString("PLUSGRISKTYPE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        


			//[F_LOF]也能能性
			if(!locMboImp.isNull("F_LOF"))	{
				newLocMbo.setValue("F_LOF", StringUtil.emptyStr(locMboImp.getString("F_LOF")), MboConstants.NOVALIDATION_AND_NOACTION );
			} 
	       
			//[F_COF]後果
			if(!locMboImp.isNull("F_COF"))	{
				newLocMbo.setValue("F_COF", StringUtil.emptyStr(locMboImp.getString("F_COF")), MboConstants.NOVALIDATION_AND_NOACTION );
			}

			//[F_RBI_RISK]風險
			if(!locMboImp.isNull("F_RBI_RISK"))	{
				newLocMbo.setValue("F_RBI_RISK", StringUtil.emptyStr(locMboImp.getString("F_RBI_RISK")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			//[F_RBIID]RBI Plan ID
			if(!locMboImp.isNull("F_RBIID"))	{
				newLocMbo.setValue("F_RBIID", StringUtil.emptyStr(locMboImp.getString("F_RBIID")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			// SIL要求 F_SIL_REQ
			if(!locMboImp.isNull("F_SIL_REQ"))	{
				newLocMbo.setValue("F_SIL_REQ", StringUtil.emptyStr(locMboImp.getString("F_SIL_REQ")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
			// SIL計算 F_SIL_CALC
			if(!locMboImp.isNull("F_SIL_CALC"))	{
				newLocMbo.setValue("F_SIL_CALC", StringUtil.emptyStr(locMboImp.getString("F_SIL_CALC")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
        
			// [PLUSGRBICODE]RBI Code
			if(!locMboImp.isNull("PLUSGRBICODE"))	{
				newLocMbo.setValue("PLUSGRBICODE", StringUtil.emptyStr(locMboImp.getString("PLUSGRBICODE")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
        

			// [PLUSGSAFINTEGLEV]Safety Integrity Level
			if(!locMboImp.isNull("PLUSGSAFINTEGLEV"))	{
				newLocMbo.setValue("PLUSGSAFINTEGLEV", StringUtil.emptyStr(locMboImp.getString("PLUSGSAFINTEGLEV")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGRISKASSESSED]Y-Risk Assessed, N-not
			if(!locMboImp.isNull("PLUSGRISKASSESSED"))	{
				newLocMbo.setValue("PLUSGRISKASSESSED", StringUtil.emptyStr(locMboImp.getString("PLUSGRISKASSESSED")), MboConstants.NOVALIDATION_AND_NOACTION );
			} else{
				// Defaults to N when the import leaves the flag null.
				newLocMbo.setValue("PLUSGRISKASSESSED", "N", MboConstants.NOVALIDATION_AND_NOACTION );
			}
	        
			// [PLUSGRISKASSESSNUM]Risk Assessed No.
			if(!locMboImp.isNull("PLUSGRISKASSESSNUM"))	{
				newLocMbo.setValue("PLUSGRISKASSESSNUM", StringUtil.emptyStr(locMboImp.getString("PLUSGRISKASSESSNUM")), MboConstants.NOVALIDATION_AND_NOACTION );
			}
        
			// [PLUSGEXATEXSTD]Ex ATEX Standard Category 
			newLocMbo.setValue("PLUSGEXATEXSTD", "AvoidError", MboConstants.NOVALIDATION_AND_NOACTION );
    		
			// Logged at error level as a trace marker.
			myLogger.error("***************** doUpdCmnData=====> end");

		}	catch (MXException e)	{
			
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Rewrites the hierarchy of the location. It removes ancestor rows that tie the location and
	 * its whole subtree to the location itself and to its old parent chain, then drops the
	 * location's own hierarchy and ancestor rows. Unless the action is D, it adds one LOCHIERARCHY
	 * row under the new parent. The deletes commit at once; the new row is saved later with the
	 * location, and no locancestor rows are inserted here.
	 */
	private void doHandleParentData(MboRemote locMboImp,MboRemote newLocMbo,DBShortcut dbs) throws RemoteException,MXException, Exception	{
		
		MboSetRemote locHierarchySet = null;
		MboSetRemote locAncestorSet = null;
		
		ArrayList<String> oldParentLocList = new ArrayList<String>();
		ArrayList<String> allChildList = new ArrayList<String>();
		
		try	{
			
			String actType = locMboImp.getString("actiontyp");
			String location = locMboImp.getString("location");
			String parentLoc = locMboImp.getString("parent");
			String saSQL = "";
			
			// The location leads the list so its own ancestor rows are cleaned in the loop too;
			// getAllChild appends every descendant.
			allChildList.add(location);
			getAllChild(dbs,location,allChildList);
			
			saSQL = "";
			// Empty when the location has no hierarchy row yet, as for a new location; then only
			// the location itself is in the ancestor filter.
			String oldParentLoc = getOldParentLoc(dbs, location);

			if(!StringUtil.isEmpty(oldParentLoc)) {
				oldParentLocList.add(oldParentLoc);
				getAllParent(dbs,oldParentLoc, oldParentLocList);
			}
			
			// 刪除此位置及其所有子位置對此位置與其舊上層位置的祖先關係
			String parentSql = " and ancestor in ( '" + escapeSql(location) + "' ";
			if(oldParentLocList.size() > 0) {
				
				for(int i=0;i<oldParentLocList.size();i++) {
					parentSql += " ," + "'" + escapeSql(oldParentLocList.get(i)) +"' ";
				}
			}
			parentSql += ")";
			
			for(int i=0;i<allChildList.size();i++) {
				
				saSQL = "delete from locancestor where location = '" + escapeSql(allChildList.get(i)) +"' and siteid='" + m_defaultSiteid +"' " + parentSql;
				myLogger.info( "********** deleted child ancestor saSQL ==>" + saSQL);
				
				exedbUpd(dbs,saSQL);
			}
			
			// The old hierarchy row goes after the subtree cleanup, and then every remaining
			// ancestor row of the location itself is removed.
			saSQL = "delete from lochierarchy where location = '" + escapeSql(location) +"' and siteid='" + m_defaultSiteid +"' ";
			exedbUpd(dbs,saSQL);

			saSQL = "delete from locancestor where location = '" + escapeSql(location) +"' and siteid='" + m_defaultSiteid +"' ";
			exedbUpd(dbs,saSQL);
			
			// A blank parent or action D leaves the location with no hierarchy row.
			if(!StringUtil.isEmpty(parentLoc) && !"D".equalsIgnoreCase(actType))	{
				
				locHierarchySet = newLocMbo.getMboSet("LOCHIERARCHY");
				
				MboRemote locHierarchy = locHierarchySet.add();

				// The new row starts with CHILDREN 0 and the primary system id.
				locHierarchy.setValue("CHILDREN", 0, MboConstants.NOVALIDATION_AND_NOACTION );
				locHierarchy.setValue("PARENT", parentLoc, MboConstants.NOVALIDATION_AND_NOACTION );
				locHierarchy.setValue("SYSTEMID", m_primarysystem, MboConstants.NOVALIDATION_AND_NOACTION );
				locHierarchy.setValue("LOCATION", location, MboConstants.NOVALIDATION_AND_NOACTION );
				
				// The parent is flagged as having children by direct SQL, committed before the new
				// row is saved; if the parent has no hierarchy row in this site, the update
				// matches nothing.
				saSQL = "update lochierarchy set children=1 where location='" + escapeSql(parentLoc) +"' and siteid='" + m_defaultSiteid +"' ";
				exedbUpd(dbs,saSQL);
			}

			
		}	catch (MXException e)	{
			
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			
			e.printStackTrace();
			throw e;
		} 

	}
	
	/**
	 * Replaces all spec rows of the location, unless an existing location keeps its classification
	 * (null HIERARCHYPATH). Existing locationspec rows are deleted and committed first. Import spec
	 * rows are then added only when the classification resolves and the row is not a delete, so an
	 * unknown classification leaves the location with no specs.
	 */
	private void doHandleLocSpecData(MboRemote locMboImp,MboRemote newLocMbo,DBShortcut dbs) throws RemoteException,MXException, Exception	{
		
		MboSetRemote locationsspecSet = null;
		MboSetRemote locoperSet = null;
		
		try	{
			
			// A null HIERARCHYPATH on an existing, non-D location returns before any change; a new
			// location always goes on, since toBeAdded stays true until it is saved.
			String actType = locMboImp.getString("actiontyp");
			String location = locMboImp.getString("location");
			String saSQL = "";
			
			// A null HIERARCHYPATH keeps the classification (doUpdCmnData), so an existing location
			// keeps its specs and failure code too.
			if(locMboImp.isNull("HIERARCHYPATH") && !"D".equalsIgnoreCase(actType) && !newLocMbo.toBeAdded())	{
				return;
			}
			
      saSQL = "delete from locationspec where location = '" + escapeSql(location) +"' and siteid='" + m_defaultSiteid +"' ";
			exedbUpd(dbs,saSQL);

			String failurecode = "";
			// isEmpty rather than isNull is tested here, so a new location without a path gets no
			// specs and an empty failure code.
			if(!StringUtil.isEmpty(locMboImp.getString("HIERARCHYPATH")) && !"D".equalsIgnoreCase(actType))	{
				
				CustClsificationTmpObj tmpObj = m_clsIficationMap.get(locMboImp.getString("HIERARCHYPATH"));
				
				if(tmpObj != null)	{
					
					// 以classstructure的parent往上抓到最上層classificationid，藉以對映失效碼值。
					failurecode = getMappingFailurecode(dbs,tmpObj);

					locationsspecSet = newLocMbo.getMboSet("LOCATIONSSPEC");
					// Each spec child row of the import row becomes one LOCATIONSSPEC row, all
					// tagged with the resolved structure id.
					MboSetRemote specImpSet = locMboImp.getMboSet("F_LOC_SPEC_IMP_TMP");
					
					for(MboRemote specImp = specImpSet.moveFirst();specImp != null ; specImp = specImpSet.moveNext()) {
						MboRemote newspecMbo = locationsspecSet.addAtEnd();
						newspecMbo.setValue("ASSETATTRID", StringUtil.emptyStr(specImp.getString("ASSETATTRID")), MboConstants.NOVALIDATION_AND_NOACTION );
						newspecMbo.setValue("MEASUREUNITID", StringUtil.emptyStr(specImp.getString("MEASUREUNITID")), MboConstants.NOVALIDATION_AND_NOACTION );
						newspecMbo.setValue("ALNVALUE", StringUtil.emptyStr(specImp.getString("ALNVALUE")), MboConstants.NOVALIDATION_AND_NOACTION );
						
						newspecMbo.setValue("LOCATION", StringUtil.emptyStr(newLocMbo.getString("LOCATION")), MboConstants.NOVALIDATION_AND_NOACTION );
						newspecMbo.setValue("CLASSSTRUCTUREID", tmpObj.getClassstructureid(), MboConstants.NOVALIDATION_AND_NOACTION );
					}

				}
			}

			// LOCOPER is written on every path past the early return: the first existing row gets
			// the failure code, or one row is added. An unresolved classification or action D
			// writes an empty failure code.
			locoperSet = newLocMbo.getMboSet("LOCOPER");
			MboRemote locoper = null;

			if(!locoperSet.isEmpty())	{
				
				locoper = locoperSet.getMbo(0);
				locoper.setValue("FAILURECODE", StringUtil.emptyStr(failurecode), MboConstants.NOVALIDATION_AND_NOACTION );
			}	else	{
				
				locoper = locoperSet.add();
				locoper.setValue("LOCATION", StringUtil.emptyStr(newLocMbo.getString("LOCATION")), MboConstants.NOVALIDATION_AND_NOACTION );
				locoper.setValue("FAILURECODE", StringUtil.emptyStr(failurecode), MboConstants.NOVALIDATION_AND_NOACTION );
			}
			
		}	catch (MXException e)	{
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * Appends the parent of parentLoc, then that parent's parent, until a location has an empty
	 * parent or no hierarchy row. Only the first row returned is used at each level. Example:
	 * seeded with A, where A is under R and R has no parent, it appends R.
	 */
	private void getAllParent(DBShortcut dbs, String parentLoc, ArrayList<String> parentLocList) throws Exception	{
		
    try {
    	
	    String szSQL = "select parent FROM lochierarchy where location='" + escapeSql(parentLoc) +"' and siteid='" + m_defaultSiteid +"' ";
	    
	    System.out.println( "********** getAllParent szSQL==>" + szSQL);

	    ResultSet rs = dbs.executeQuery(szSQL);
	    
	    boolean continueFind = false;
	    String tmpParentLoc = "";
	    
	    if (rs.next()) {
	    	tmpParentLoc = "";
	    	
	    	if(!StringUtil.isEmpty(rs.getString(1))) {
	    		continueFind = true;
	    		tmpParentLoc = StringUtil.emptyStr(rs.getString(1));
	    		parentLocList.add(tmpParentLoc);
	    	}
	    }
	    
	    myLogger.info( "********** getAllParent tmpParentLoc==>" + tmpParentLoc);

	    rs.close();
	    dbs.commit();
	    
	    // Recursion runs after the result set is closed, so each call holds only one open query.
	    if(continueFind) {
	    	getAllParent(dbs,tmpParentLoc,parentLocList);
	    }
	    
    } catch (Exception ex) {
      ex.getMessage();
      ex.printStackTrace();
      // On a failed query the read is rolled back and the exception is rethrown to
      // doHandleParentData.
      try {
        dbs.rollBack();
      } catch (Exception ex2) {
        ex.printStackTrace();
      }
      throw ex;
    } 
	}
	
	/**
	 * Appends every descendant of loc: all children of one location are read together, then each
	 * child is expanded in turn. Example: B with children D and E, where D has child F, gives [B,
	 * D, E, F] when the caller seeded B.
	 */
	private void getAllChild(DBShortcut dbs, String loc, ArrayList<String> childLocList) throws Exception{
		
    try {
	    String szSQL = "select location FROM lochierarchy where parent='" + escapeSql(loc) +"' and siteid='" + m_defaultSiteid +"' ";
	    
	    System.out.println( "********** getAllChild szSQL==>" + szSQL);

	    ResultSet rs = dbs.executeQuery(szSQL);
	    
	    boolean continueFind = false;
	    String tmpLoc = "";
	    
	    // Children are gathered first and the result set closed before recursing, so nested
	    // queries do not run while this cursor is open.
	    ArrayList<String> tmpChildList = new ArrayList<String>();
	    
	    while (rs.next()) {
	    	tmpLoc = "";
	    	if(!StringUtil.isEmpty(rs.getString(1))) {
	    		continueFind = true;
	    		tmpLoc = StringUtil.emptyStr(rs.getString(1));
	    		childLocList.add(tmpLoc);
	    		tmpChildList.add(tmpLoc);
	    	}
	    }
	    
	    rs.close();
	    dbs.commit();
	    
	    if(tmpChildList != null && tmpChildList.size() > 0) {
	    	for(int i = 0;i < tmpChildList.size(); i++) {
	    		String tmpStr = tmpChildList.get(i);
	    		getAllChild(dbs,tmpStr,childLocList);
	    	}
	    }
    } catch (Exception ex) {
      ex.getMessage();
      ex.printStackTrace();
      try {
        dbs.rollBack();
      } catch (Exception ex2) {
        ex.printStackTrace();
      }
      throw ex;
    }	    
	}
	
	/**
	 * Returns the parent from the first hierarchy row of loc in the default site, or an empty
	 * string when there is none; systemid is not filtered.
	 */
	private String getOldParentLoc(DBShortcut dbs, String loc) throws Exception{
		
		String parentLoc = "";
    try {
	    String szSQL = "select parent FROM lochierarchy where location='" + escapeSql(loc) +"' and siteid='" + m_defaultSiteid +"' ";
	    
	    System.out.println( "********** getAllChild szSQL==>" + szSQL);

	    ResultSet rs = dbs.executeQuery(szSQL);
	    
	    String tmpLoc = "";
	    
	    if (rs.next()) {
	    	parentLoc = StringUtil.emptyStr(rs.getString(1));
	    }
	    
	    rs.close();
	    dbs.commit();
	    
	    return parentLoc;
    } catch (Exception ex) {
      ex.getMessage();
      ex.printStackTrace();
      try {
        dbs.rollBack();
      } catch (Exception ex2) {
        ex.printStackTrace();
      }
      throw ex;
    }	    
	}
	
	
	/**
	 * Climbs from a classification structure to the top of its parent chain and returns the first
	 * two characters of the top classificationid. The climb stops when the parent id is empty or
	 * not in m_clsStructureMap, and that object counts as the top. Example: a structure whose
	 * parent id 200 belongs to classification ABC12 with no parent gives AB; a one-character top
	 * id is returned whole.
	 */
	private String getMappingFailurecode(DBShortcut dbs, CustClsificationTmpObj tmpObj) throws Exception	{
		
		String failurecode = "";
		
		try	{
			
			boolean continueFind = false;

			// 對應失效碼：以失效碼代表這個設備位置屬於哪一個設備分類。
			// 是依據classstructure的parent往上抓到最上層classificationid
			String topClsification = tmpObj.getClassificationid();
			failurecode = topClsification;
			
			if(!StringUtil.isEmpty(tmpObj.getParent())) {
				continueFind = true;
				CustClsificationTmpObj parentTmpObj = m_clsStructureMap.get(tmpObj.getParent());
				if(parentTmpObj != null) {
					failurecode = getMappingFailurecode(dbs,parentTmpObj);
				} else {
					continueFind = false;
				}
			}
			
			if(continueFind) {
				// The deeper call has already cut its result, so it is returned unchanged.
				return failurecode;
			}

		    myLogger.info( "********** getMappingFailurecode failurecode==>" + failurecode);
		    
		    // 失效碼取最上層分類代碼的前2碼
		    if(!StringUtil.isEmpty(failurecode) && failurecode.length() >= 2) {
		    	failurecode = failurecode.substring(0,2);
		    }
		}	catch (Exception ex)	{
			
			// Exceptions are printed and swallowed; the caller then gets whatever failurecode held
			// at that point, possibly uncut.
			ex.printStackTrace();
		}

		return failurecode;
	}
	
	/**
	 * Turns parsed spreadsheet rows into import rows. readedData maps a row key to column names
	 * and cell text, and Hashtable iteration has no set order, so rows are added in no particular
	 * order. specData maps a location id to the spec values for that location.
	 */
	public void NewImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData,
			HashMap<String, ArrayList<CustAssetAttrTmpObj>> specData) throws RemoteException, MXException {
		
		ArrayList<CustAssetAttrTmpObj> specList = null;
		CustAssetAttrTmpObj tmpObj = null;
		
		for (String i : readedData.keySet()) {

			Hashtable<String, String> Row = readedData.get(i);

			MboRemote newImpLine = add();

			// Only columns present in the row map are set; missing columns stay null, which
			// doUpdCmnData reads as leaving the stored value unchanged.
			setValueWithChecking(newImpLine,"ACTIONTYP",Row,"ACTIONTYP");
			setValueWithChecking(newImpLine,"HIERARCHYPATH_OLD",Row,"HIERARCHYPATH_OLD");

			setValueWithChecking(newImpLine,"HIERARCHYPATH",Row,"HIERARCHYPATH");
			
			// [LOCATION]位置
			setValueWithChecking(newImpLine,"LOCATION",Row,"LOCATION");
			
			// [DESCRIPTION]說明
			setValueWithChecking(newImpLine,"DESCRIPTION",Row,"DESCRIPTION");
			
			// [STATUS]狀態
			setValueWithChecking(newImpLine,"STATUS",Row,"STATUS");

			// [TYPE]設備位置類型
			setValueWithChecking(newImpLine,"TYPE",Row,"TYPE");
			
			// [PARENT]父代位置
			setValueWithChecking(newImpLine,"PARENT",Row,"PARENT");
			
			// [F_BD_SUBUNIT]Sub Unit
			setValueWithChecking(newImpLine,"F_BD_SUBUNIT",Row,"F_BD_SUBUNIT");
			
			// [F_BD_MI]Manager Ialphabet
			setValueWithChecking(newImpLine,"F_BD_MI",Row,"F_BD_MI");
			
			// [F_COSTCENTER]負責課組代碼
			setValueWithChecking(newImpLine,"F_COSTCENTER",Row,"F_COSTCENTER");
			
			// [F_OWNERDEPT]負責部門代碼
			setValueWithChecking(newImpLine,"F_OWNERDEPT",Row,"F_OWNERDEPT");
			
			// [F_ISCAL]是否為校正設備
			setValueWithChecking(newImpLine,"F_ISCAL",Row,"F_ISCAL");
			
			// [LOCPRIORITY]優先順序
			setValueWithChecking(newImpLine,"LOCPRIORITY",Row,"LOCPRIORITY");
			
			//  [F_CONSTRUCT]設備特性
			setValueWithChecking(newImpLine,"F_CONSTRUCT",Row,"F_CONSTRUCT");
			
			//  [F_MACHNUM]製造號碼
			setValueWithChecking(newImpLine,"F_MACHNUM",Row,"F_MACHNUM");

			//  [PLUSGLOCREFERENCE]Location Reference
			setValueWithChecking(newImpLine,"PLUSGLOCREFERENCE",Row,"PLUSGLOCREFERENCE");
			
			//  [PLUSGPANDIDNUMBER]PID No.
			setValueWithChecking(newImpLine,"PLUSGPANDIDNUMBER",Row,"PLUSGPANDIDNUMBER");
			
			//  [F_DRAWINGNO]工程圖號
			setValueWithChecking(newImpLine,"F_DRAWINGNO",Row,"F_DRAWINGNO");
			
			//  [PLUSGISO14224IND]ISO 14224 Industry
			setValueWithChecking(newImpLine,"PLUSGISO14224IND",Row,"PLUSGISO14224IND");
			
			//  [PLUSGISO14224BUS]ISO 14224 Business Category
			setValueWithChecking(newImpLine,"PLUSGISO14224BUS",Row,"PLUSGISO14224BUS");
			
			//  [PLUSGISO14224INSTN]ISO 14224 Installations
			setValueWithChecking(newImpLine,"PLUSGISO14224INSTN",Row,"PLUSGISO14224INSTN");
			
			//  [PLUSGISO14224PLANT]ISO 14224 Plants
			setValueWithChecking(newImpLine,"PLUSGISO14224PLANT",Row,"PLUSGISO14224PLANT");
			
			//  [PLUSGISO14224SEC]ISO 14224 Sections
			setValueWithChecking(newImpLine,"PLUSGISO14224SEC",Row,"PLUSGISO14224SEC");

			// [PLUSGSOLOMONEQUIP]SOLOMON-SPC-Equipment
			setValueWithChecking(newImpLine,"PLUSGSOLOMONEQUIP",Row,"PLUSGSOLOMONEQUIP");
			
			// [PLUSGSOLOMONPLANT]SOLOMON-SPC-Plant
			setValueWithChecking(newImpLine,"PLUSGSOLOMONPLANT",Row,"PLUSGSOLOMONPLANT");
			
			// [F_SOLOTYPE]SOLOMON細分類號碼
			setValueWithChecking(newImpLine,"F_SOLOTYPE",Row,"F_SOLOTYPE");
			
			// [PLUSGNORMALOPMODE]Normal Operation Mode
			setValueWithChecking(newImpLine,"PLUSGNORMALOPMODE",Row,"PLUSGNORMALOPMODE");
			
			// [PLUSGOPCATEGORY]Operation Category
			setValueWithChecking(newImpLine,"PLUSGOPCATEGORY",Row,"PLUSGOPCATEGORY");
			
			// [F_HFT]HFT
			setValueWithChecking(newImpLine,"F_HFT",Row,"F_HFT");
			
			// [PLUSGPOLICYNUM]Policy No.
			setValueWithChecking(newImpLine,"PLUSGPOLICYNUM",Row,"PLUSGPOLICYNUM");
			
			// [PLUSGSAFETYCRIT]Y-Safety Criticality, N-not
			setValueWithChecking(newImpLine,"PLUSGSAFETYCRIT",Row,"PLUSGSAFETYCRIT");
			
			// [PLUSGCOMCRIT]Y-Commercial Criticality, N-not
			setValueWithChecking(newImpLine,"PLUSGCOMCRIT",Row,"PLUSGCOMCRIT");
			
			// [PLUSGSAFECRIELEM]Safety Criticality Element
			setValueWithChecking(newImpLine,"PLUSGSAFECRIELEM",Row,"PLUSGSAFECRIELEM");
			
			// [PLUSGENVCRIT]Y-Environmental Criticality, N-not
			setValueWithChecking(newImpLine,"PLUSGENVCRIT",Row,"PLUSGENVCRIT");
			
			// [PLUSGFIREZONE]Fire Zone
			setValueWithChecking(newImpLine,"PLUSGFIREZONE",Row,"PLUSGFIREZONE");
			
			// [PLUSGHAZAREACLASS]Hazardous Area Classification
			setValueWithChecking(newImpLine,"PLUSGHAZAREACLASS",Row,"PLUSGHAZAREACLASS");
			
			// [PLUSGEXREGISTERED]Ex Registered
			setValueWithChecking(newImpLine,"PLUSGEXREGISTERED",Row,"PLUSGEXREGISTERED");
			
			// [PLUSGACCESSREQ]Access Requirement
			setValueWithChecking(newImpLine,"PLUSGACCESSREQ",Row,"PLUSGACCESSREQ");
			
			// [PLUSGOPMANUALREF]Operation Manual Reference
			setValueWithChecking(newImpLine,"PLUSGOPMANUALREF",Row,"PLUSGOPMANUALREF");
			
			// [PLUSGDRAWINGREF]Drawing Reference
			setValueWithChecking(newImpLine,"PLUSGDRAWINGREF",Row,"PLUSGDRAWINGREF");
			
			// [PLUSGHAZAREADWG]Hazard Area Drawing no.
			setValueWithChecking(newImpLine,"PLUSGHAZAREADWG",Row,"PLUSGHAZAREADWG");
			
			// [PLUSGSLDNO]SLD No.
			setValueWithChecking(newImpLine,"PLUSGSLDNO",Row,"PLUSGSLDNO");
			
			// [PLUSGRISKTYPE]Risk Classification
			setValueWithChecking(newImpLine,"PLUSGRISKTYPE",Row,"PLUSGRISKTYPE");
			
			// [F_LOF]也能能性
			setValueWithChecking(newImpLine,"F_LOF",Row,"F_LOF");
			
			// [F_COF]後果
			setValueWithChecking(newImpLine,"F_COF",Row,"F_COF");

			// [F_RBI_RISK]風險
			setValueWithChecking(newImpLine,"F_RBI_RISK",Row,"F_RBI_RISK");
			
			// F_RBIID
			setValueWithChecking(newImpLine,"F_RBIID",Row,"F_RBIID");
			
			// SIL要求 F_SIL_REQ
			setValueWithChecking(newImpLine,"F_SIL_REQ",Row,"F_SIL_REQ");
			
			// SIL計算 F_SIL_CALC
			setValueWithChecking(newImpLine,"F_SIL_CALC",Row,"F_SIL_CALC");
			
			// [PLUSGRBICODE]RBI Code
			setValueWithChecking(newImpLine,"PLUSGRBICODE",Row,"PLUSGRBICODE");
			
			// [PLUSGSAFINTEGLEV]Safety Integrity Level
			setValueWithChecking(newImpLine,"PLUSGSAFINTEGLEV",Row,"PLUSGSAFINTEGLEV");
			
			// [PLUSGRISKASSESSED]Y-Risk Assessed, N-not
			setValueWithChecking(newImpLine,"PLUSGRISKASSESSED",Row,"PLUSGRISKASSESSED");
			
			// [PLUSGRISKASSESSNUM]Risk Assessed No.
			setValueWithChecking(newImpLine,"PLUSGRISKASSESSNUM",Row,"PLUSGRISKASSESSNUM");
			
			// A non-empty ERROR entry marks the row N with that text as its upload description;
			// otherwise the row gets Y and OK!.
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(Row.get("ERROR")) ? "Y" : "N", MboConstants.NOVALIDATION_AND_NOACTION );
			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(Row.get("ERROR")) ? "OK!" : Row.get("ERROR"), MboConstants.NOVALIDATION_AND_NOACTION );
			// Import status starts empty until execImpLoc writes the result.
			newImpLine.setValue("IMPSTATUS", "", MboConstants.NOVALIDATION_AND_NOACTION);

      // 設備位置時，特性對應
      specList = specData.get(newImpLine.getString("LOCATION"));

      if (specList != null) {
    	MboSetRemote specSet = newImpLine.getMboSet("F_LOC_SPEC_IMP_TMP");
      	  
		// Error-level traces of the spec row count before and after the adds.
		myLogger.error( "********** NewImportListByExcel specSet.count()==>" + specSet.count());
      	  
        for (int j = 0; j < specList.size(); j++) {
        	
        	// Each spec object becomes one child row; only attribute id, value and unit are
        	// copied, and doHandleLocSpecData later adds location and structure id.
        	MboRemote specMbo = specSet.add();
            tmpObj = specList.get(j);
      		specMbo.setValue("assetattrid", tmpObj.getAssetattrid(), MboConstants.NOVALIDATION_AND_NOACTION);
      		specMbo.setValue("alnvalue", tmpObj.getAlnvalue(), MboConstants.NOVALIDATION_AND_NOACTION);
      		specMbo.setValue("measureunitid", tmpObj.getMeasureunitid(), MboConstants.NOVALIDATION_AND_NOACTION);
        }
		myLogger.error( "********** NewImportListByExcel specSet.count()==>" + specSet.count());
      }
		}
	}
	
	/**
	 * A Hashtable holds no null values, so a present key always carries a string; an absent key
	 * leaves the attribute untouched.
	 */
	private void setValueWithChecking(MboRemote newImpMbo,String attributeName,Hashtable<String, String> impDataRow,String keyName) throws RemoteException, MXException	{
		
		if(impDataRow.containsKey(keyName))	{
			
			newImpMbo.setValue(attributeName, StringUtil.emptyStr(impDataRow.get(keyName)), MboConstants.NOVALIDATION_AND_NOACTION );
		}
	}
	
  /**
   * Makes a value usable inside a single-quoted SQL literal: each quote is doubled, so O'K becomes
   * O''K, and null becomes an empty string.
   */
  private static String escapeSql(String value) {
    return value == null ? "" : value.replace("'", "''");
  }

  /**
   * Runs one statement and commits it at once, so each delete or update is durable before the
   * next; on failure it rolls back and rethrows.
   */
  private void exedbUpd(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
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
   * Reloads all lookup state for one run. Each map is first replaced with a new one, so a second
   * run starts without entries from the first. Every query is read fully, closed and committed
   * before the next. Any failure rolls back and rethrows, so execImpLoc fails before touching a
   * row.
   */
  private void getCommonDataTmp(DBShortcut dbs) throws RemoteException, MXException, Exception {
    try {
      String szSQL = "";
      ResultSet rs = null;

    	this.m_attrMap = new HashMap<String, String>();
    	this.m_typeMap = new HashMap<String, String>();
    	this.m_iso14224indMap = new HashMap<String, String>();
    	this.m_iso14224busMap = new HashMap<String, String>();
    	this.m_iso14224instnMap = new HashMap<String, String>();
    	this.m_iso14224plantMap = new HashMap<String, String>();
    	this.m_iso14224secMap = new HashMap<String, String>();
    	this.m_soloequipMap = new HashMap<String, String>();
    	this.m_soloplantMap = new HashMap<String, String>();
    	this.m_f_solotypeMap = new HashMap<String, String>();
    	this.m_plusgNormalOPModeMap = new HashMap<String, String>();
    	this.m_plusgOPCategoryMap = new HashMap<String, String>();
    	this.m_f_hftMap = new HashMap<String, String>();
    	this.m_plusgPolicyNumMap = new HashMap<String, String>();
    	this.m_plusgRBICodeMap = new HashMap<String, String>();
    	this.m_plusgRiskAssessNumMap = new HashMap<String, String>();
    	this.m_statueMap = new HashMap<String, String>();
    	this.m_unitMap = new HashMap<String, String>();
    	this.m_clsIficationMap = new HashMap<String, CustClsificationTmpObj>();
    	this.m_clsStructureMap = new HashMap<String, CustClsificationTmpObj>();
    	
    	// Site used by every direct SQL filter in this class.
    	m_defaultSiteid = getProfile().getDefaultSite();

      // 設備狀態
      szSQL = "select value, description from synonymdomain where domainid='LOCASSETSTATUS' order by value ";

      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_statueMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_statueMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");

      }
      rs.close();
      dbs.commit();

      // PLUSGISO14224IND：ISO14224 Industry
      szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224IND' order by value";

      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  // Keyed by description, so an imported industry text finds its value.
    	  this.m_iso14224indMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_iso14224indMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");

      }
      rs.close();
      dbs.commit();

      // PLUSGISO14224BUS：ISO14224 Business Category
      szSQL = "select description, value from synonymdomain where domainid = 'PLUSGISO14224BUS' order by value";

      // This domain is read from synonymdomain rather than alndomain.
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_iso14224busMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_iso14224busMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGISO14224INSTN：ISO14224 Installations
      szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224INSTN' order by value";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_iso14224instnMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_iso14224instnMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGISO14224PLANT：ISO14224 Plants
      szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224PLANT' order by value";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_iso14224plantMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_iso14224plantMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGISO14224SEC：ISO14224 Sections -- PLUSGISO14224SECT
      szSQL = "select description, value from alndomain  where domainid = 'PLUSGISO14224SECT' order by value";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_iso14224secMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_iso14224secMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGSOLEQUIP：SOLOMON-SPC-Equipment
      szSQL = "select description, value from alndomain where domainid like 'PLUSGSOLEQUIP'";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_soloequipMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_soloequipMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGSOLPLANT：SOLOMON-SPC-Plant
      szSQL = "select description, value from alndomain where domainid like 'PLUSGSOLPLANT'";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_soloplantMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_soloplantMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGNORMALOPMODE：NORMAL OPERATION MODE
      szSQL = "select description, value from alndomain where domainid like 'PLUSGNORMALOPMODE'";
      
      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_plusgNormalOPModeMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_plusgNormalOPModeMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // PLUSGOPERCATEGORY：Operation Category
      szSQL = "select description, value from alndomain where domainid like 'PLUSGOPERCATEGORY'";

      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_plusgOPCategoryMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_plusgOPCategoryMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");
      }
      rs.close();
      dbs.commit();

      // LOCTYPE：設備位置類型
      szSQL = "select value, description from synonymdomain where domainid = 'LOCTYPE' order by value";

      rs = dbs.executeQuery(szSQL);
      
      while (rs.next()) {
    	  
    	  this.m_typeMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
    	  
          myLogger.error("********** getCommonDataTmp m_typeMap.put( " + StringUtil.emptyStr(rs.getString(1)) + ", " + StringUtil.emptyStr(rs.getString(2)) + " )");

      }
      rs.close();
      dbs.commit();

    	  // 設備分類對應至位置裡欄位CLASSSTRUCTUREID
      szSQL = "select a.classificationid, a.classstructureid, b.description, a.parent from classstructure a, classification b where a.classificationid = b.classificationid order by a.classificationid";
      
      rs = dbs.executeQuery(szSQL);
      CustClsificationTmpObj tmpObj;
		
      while (rs.next()) {
		tmpObj = new CustClsificationTmpObj();
		tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
		tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
		tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
		tmpObj.setParent(StringUtil.emptyStr(rs.getString(4)));

    	  
    	// The same object is stored under both keys.
    	m_clsIficationMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
    	m_clsStructureMap.put(StringUtil.emptyStr(rs.getString(2)), tmpObj);
      }
      rs.close();
      dbs.commit();

	//取得主系統SystemId
	szSQL = "select systemid from locsystem where primarysystem = 1 and siteid='" + getProfile().getDefaultSite()
			+ "' order by systemid";
	rs = dbs.executeQuery(szSQL);
	// With several primary systems for the site, the last in systemid order is kept; with none,
	// the value from before this query stays.
	while (rs.next()) {
		this.m_primarysystem = StringUtil.emptyStr(rs.getString(1));
	}
	rs.close();
	dbs.commit();

    } catch (Exception ex) {
    	ex.printStackTrace();
      try {
          if (dbs != null) {
            dbs.rollBack();
          }
      } catch (Exception ex2) {
    	  ex.printStackTrace();
      } 
      throw ex;
    }
  }
  
  
  /**
   * True when the query returns at least one row; any exception is printed, rolled back and
   * reported as false.
   */
  private boolean checkIsExist(DBShortcut dbs, String szSQL) {
	  
      boolean isExist = false;

	  try {

		    myLogger.info( "********** checkIsExist szSQL==>" + szSQL);

		    ResultSet rs = dbs.executeQuery(szSQL);

		    if (rs.next()) {
		    	isExist = true;
		    }

		    rs.close();
		    dbs.commit();
		    
		    return isExist;
	    } catch (Exception ex) {
	            ex.printStackTrace();
	      try {
	        dbs.rollBack();
	      } catch (Exception ex2) {
	            ex.printStackTrace();
	      }
	      return false;
	    }
  }
  

	
	
	/**
	 * Writes the imported description to LOCATIONS by SQL after the save; a null description
	 * leaves the saved text alone.
	 */
	private void updateDesc(MboRemote locMbo, MboRemote locMboImp, DBShortcut dbs) throws RemoteException, MXException, Exception {
		
		try	{
			String szSQL = "";
			
			if(locMboImp.isNull("DESCRIPTION"))	{
				return;
			}
			
			String locid = locMbo.getString("LOCATION");
			String desc  = locMboImp.getString("DESCRIPTION");
			
			// 說明中的單引號需跳脫，避免破壞SQL
			szSQL = "Update locations Set description='" + desc.replace("'", "''") + "' Where location ='" + escapeSql(locid)  +"' And siteid='" + m_defaultSiteid +"'";
			// Committed on its own, after the Mbo save has already completed.
			exedbUpd(dbs, szSQL);
		}	catch (RemoteException e)	{
			
			e.printStackTrace();
			throw e;
		}	catch (MXException e)	{
			
			e.printStackTrace();
			throw e;
		}	catch (Exception e)	{
			
			e.printStackTrace();
			throw e;
		}
	}
}
