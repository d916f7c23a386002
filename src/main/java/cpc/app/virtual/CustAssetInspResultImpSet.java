/*
 * Loads asset inspection import lines into memory and writes them to a work order as asset status
 * rows and inspection result rows. Callers fill the set through newCustAssetInspResultImp, one
 * field map per line, and then call addUpdToAssetInspResult with the work order. That method first
 * deletes and saves the work order's existing F_ASSETSTATUS and F_INSPRESULT rows. It then has
 * doUpdACT build zero, one or two rows per line, sets each line's impstatus to a success or
 * failure text, and saves once at the end. It returns the number of failed lines.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustAssetInspResultImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	public CustAssetInspResultImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Each row this set creates is a CustAssetInspResultImp, and newCustAssetInspResultImp relies
	 * on that for its cast.
	 */
	protected Mbo getMboInstance(MboSet mboSet)	throws MXException, RemoteException {
		return new CustAssetInspResultImp(mboSet);
	}

	public MboRemote setup() {
		return null;
	}
	
	/**
	 * Appends a blank line and fills it from the map through setData, then returns it so the
	 * caller can keep adding lines.
	 */
	public MboRemote newCustAssetInspResultImp(HashMap<String,String> data) throws RemoteException, MXException {
		MboRemote newImpLine = addAtEnd();
		((CustAssetInspResultImp)newImpLine).setData(data);
		
		return newImpLine;	
	}	
	
	/**
	 * Returns how many lines failed, so 0 means every line imported. With no lines in the set, the
	 * old rows are still cleared and 0 is returned.
	 */
	public int addUpdToAssetInspResult(MboRemote workorderMbo) throws RemoteException, MXException	{
		int errorCnt = 0;
		MboSetRemote actualInspResultMboSet;
		MboSetRemote actualAssetStatusMboSet;
		
	    MXServer mxServer = MXServer.getMXServer();
	    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
	    DBShortcut dbs = new DBShortcut();
	    // The connection is opened before the try, so a failing connect is not covered by the
	    // finally that closes it.
	    dbs.connect(conKey);
	    
		try {
			// The old rows are deleted and saved before any line is processed, so an import
			// replaces the old data rather than adding to it. This happens even if every line
			// later fails.
			actualAssetStatusMboSet = workorderMbo.getMboSet("F_ASSETSTATUS");
			if(!actualAssetStatusMboSet.isEmpty())
			{
				myLogger.debug("F_ASSETSTATUS isn't empty, delete all");
				actualAssetStatusMboSet.deleteAll();
				actualAssetStatusMboSet.save();
			}
			actualInspResultMboSet = workorderMbo.getMboSet("F_INSPRESULT");
			if(!actualInspResultMboSet.isEmpty())
			{
				myLogger.debug("F_INSPRESULT isn't empty, delete all");
				actualInspResultMboSet.deleteAll();
				actualInspResultMboSet.save();
			}
			
			// A line that fails with MXException gets the failure text plus the exception message,
			// and the loop moves on to the next line. A RemoteException is not caught here, so it
			// ends the whole import.
			for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) 
			{				
				try {
					doUpdACT(impMbo,actualAssetStatusMboSet,actualInspResultMboSet,workorderMbo, dbs);
					impMbo.setValue("impstatus", "匯入成功", 11L);
				} catch (MXException e) {					
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt += 1;	
				}
			}				
			
			// The save and close run only when rows were added. With nothing added, neither call
			// is made.
			if(actualAssetStatusMboSet.toBeSaved()) 
			{
				actualAssetStatusMboSet.save();
				actualAssetStatusMboSet.close();				
			}
			if(actualInspResultMboSet.toBeSaved()) 
			{
				actualInspResultMboSet.save();
				actualInspResultMboSet.close();				
			}						
			
			return errorCnt;
		}catch (MXException e) {
			
			throw e; 
		} finally {
			dbs.close();
		}
		
	}
	
	/**
	 * Builds at most one status row and one inspection row for a line. The status row needs
	 * PROBLEMCODE, CAUSECODE, REMEDYCODE, FAILMECHANISM and ISO2 to ISO5 all non-null. The
	 * inspection row needs F_INSPMETHOD, F_DAMAGETYPE and ISO2 to ISO5. For example, a line
	 * missing only CAUSECODE yields just an inspection row, and a line missing ISO2 yields no row
	 * but still counts as a success.
	 */
	private void doUpdACT(MboRemote impMbo,MboSetRemote actualAssetStatusMboSet,MboSetRemote actualInspResultMboSet,MboRemote workorderMbo, DBShortcut dbs) throws RemoteException, MXException
	{		
	    myLogger.debug("******** CustAssetInspResultImpSet doUpdACT => init");
	    MboRemote newStatusMbo = null;
	    MboRemote newInspMbo = null;
	    
	    try
	    {
		    if ((((!impMbo.isNull("PROBLEMCODE"))&&(!impMbo.isNull("CAUSECODE")))&&
		    	  ((!impMbo.isNull("REMEDYCODE"))&&(!impMbo.isNull("FAILMECHANISM")))&&
		    	  (((!impMbo.isNull("ISO2"))&&(!impMbo.isNull("ISO3")))&&(!impMbo.isNull("ISO4")))&&
		    	  ((!impMbo.isNull("ISO5"))))){
		      newStatusMbo = actualAssetStatusMboSet.addAtEnd();
		      MboRemote newMbo = newStatusMbo;
		      // Code values go through StringUtil.emptyStr. The work order's keys then tie the row
		      // to that work order, and STARTDATE is the server's current date.
		      newMbo.setValue("PROBLEMCODE", StringUtil.emptyStr(impMbo.getString("PROBLEMCODE")),11L);
		      
		      newMbo.setValue("CAUSECODE", StringUtil.emptyStr(impMbo.getString("CAUSECODE")),11L);
		      newMbo.setValue("REMEDYCODE", StringUtil.emptyStr(impMbo.getString("REMEDYCODE")),11L);
		      newMbo.setValue("FAILMECHANISM", StringUtil.emptyStr(impMbo.getString("FAILMECHANISM")),11L);
		      newMbo.setValue("ISO2", StringUtil.emptyStr(impMbo.getString("ISO2")),11L);
		      newMbo.setValue("ISO3", StringUtil.emptyStr(impMbo.getString("ISO3")),11L);
		      newMbo.setValue("ISO4", StringUtil.emptyStr(impMbo.getString("ISO4")),11L);
		      newMbo.setValue("ISO5", StringUtil.emptyStr(impMbo.getString("ISO5")),11L);
		      
		      newMbo.setValue("WONUM", workorderMbo.getString("WONUM"),11L);
		      newMbo.setValue("ORGID", workorderMbo.getString("ORGID"),11L);
		      newMbo.setValue("SITEID", workorderMbo.getString("SITEID"),11L);
		      newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"),11L);
		      newMbo.setValue("FAILURECODE", workorderMbo.getString("FAILURECODE"),11L);
		      newMbo.setValue("STARTDATE", MXServer.getMXServer().getDate(),11L);
		    }
		
		    if ((((((!impMbo.isNull("F_INSPMETHOD"))&&(!impMbo.isNull("F_DAMAGETYPE")))&&
		    	  (!impMbo.isNull("ISO2")))&&(!impMbo.isNull("ISO3")))&&(!impMbo.isNull("ISO4")))&&
		    	  ((!impMbo.isNull("ISO5")))){
		      // Copies the same ISO2 to ISO5 values and work order keys as the status row, plus
		      // the inspection method and damage type.
		      newInspMbo = actualInspResultMboSet.addAtEnd();
		      MboRemote newMbo = newInspMbo;
		      newMbo.setValue("F_INSPMETHOD", StringUtil.emptyStr(impMbo.getString("F_INSPMETHOD")),11L);
		      newMbo.setValue("F_DAMAGETYPE", StringUtil.emptyStr(impMbo.getString("F_DAMAGETYPE")),11L);
		      newMbo.setValue("ISO2", StringUtil.emptyStr(impMbo.getString("ISO2")),11L);
		      newMbo.setValue("ISO3", StringUtil.emptyStr(impMbo.getString("ISO3")),11L);
		      newMbo.setValue("ISO4", StringUtil.emptyStr(impMbo.getString("ISO4")),11L);
		      newMbo.setValue("ISO5", StringUtil.emptyStr(impMbo.getString("ISO5")),11L);
		      
		      newMbo.setValue("WONUM", workorderMbo.getString("WONUM"),11L);
		      newMbo.setValue("ORGID", workorderMbo.getString("ORGID"),11L);
		      newMbo.setValue("SITEID", workorderMbo.getString("SITEID"),11L);
		      newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"),11L);
		      newMbo.setValue("FAILURECODE", workorderMbo.getString("FAILURECODE"),11L);
		      newMbo.setValue("STARTDATE", MXServer.getMXServer().getDate(),11L);
		    }
		}catch (MXException e) {
		    e.printStackTrace();
		    if (newStatusMbo != null) newStatusMbo.delete(11L);
		    if (newInspMbo != null) newInspMbo.delete(11L);
		    throw e;
		}		
		myLogger.debug("******** doUpdACT => OK!");
	}	
}
