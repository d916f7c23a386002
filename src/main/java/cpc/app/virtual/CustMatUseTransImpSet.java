/*
 * Loads material-use import lines into memory and replaces a work order's material transactions
 * with them. Callers add lines through newCustMatUseTransImp, then call addUpdToMatUseTrans with
 * the work order. That method marks every existing row for the work order and its tasks for
 * deletion, then has doUpdACT check each line's item and storeroom and append an issue row. It
 * saves only if at least one line succeeded. It returns the number of failed lines.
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustMatUseTransImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	public CustMatUseTransImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboSet)	throws MXException, RemoteException {
		return new CustMatUseTransImp(mboSet);
	}

	public MboRemote setup() {
		return null;
	}
	
	/**
	 * Appends a line and fills it from the map through setData. The cast holds because
	 * getMboInstance creates CustMatUseTransImp rows.
	 */
	public MboRemote newCustMatUseTransImp(HashMap<String,String> data) throws RemoteException, MXException {
		MboRemote newImpLine = addAtEnd();
		((CustMatUseTransImp)newImpLine).setData(data);
		
		return newImpLine;	
	}	
	
	public int addUpdToMatUseTrans(MboRemote workorderMbo) throws RemoteException, MXException	{
		int errorCnt = 0;
		// Counts lines that imported, and decides below whether the set is saved or reset.
		int okCnt = 0;
		MboSetRemote actualMboSet;
		
	    MXServer mxServer = MXServer.getMXServer();
	    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
	    DBShortcut dbs = new DBShortcut();
	    dbs.connect(conKey);
	    
		try {
			// Selects rows whose REFWO is the work order itself or one of its child tasks on the
			// same site. deleteAll only marks these rows, so they stay in the database until save.
			actualMboSet = workorderMbo.getMboSet("SHOWACTUALMATERIAL", "MATUSETRANS", "refwo in (select wonum from workorder where (wonum=:wonum or (parent=:wonum and istask = :yes)) and siteid=:siteid ) and siteid=:siteid");
			if(!actualMboSet.isEmpty()) {
				actualMboSet.deleteAll();
			}
			
			for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) 
			{				
				try {
					doUpdACT(impMbo,actualMboSet,workorderMbo, dbs);
					impMbo.setValue("impstatus", "匯入成功", 11L);
					// Only lines that got through doUpdACT without an MXException are counted. A
					// RemoteException is not caught, so it ends the whole import.
					okCnt++;
				} catch (MXException e) {					
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt += 1;	
				} 
			}				
			
			// With no line imported the old rows are kept.
			if(okCnt == 0) {
				// For example, three lines that all fail return 3 and leave the table as it was,
				// because the pending deletions are discarded.
				actualMboSet.reset();
			} else if(actualMboSet.toBeSaved()) 
			{
				myLogger.debug("save the MATUSETRANS MBO!!");
				actualMboSet.save();
				actualMboSet.close();
			}
									
			return errorCnt;
		}catch (MXException e) {
			
			throw e; 
		} finally {
			dbs.close();
		}
		
	}
	
	/**
	 * Checks that the item exists and that STORELOC is a storeroom before any row is added. A
	 * failed lookup throws with a message naming the value.
	 */
	private void doUpdACT(MboRemote impMbo,MboSetRemote actualMboSet,MboRemote workorderMbo, DBShortcut dbs) throws RemoteException, MXException
	{		
	    myLogger.debug("******** CustMatUseTransImpSet, doUpdACT => init");
	    MboRemote newMbo = null;
	    try
	    {    
	    	String itemNum = impMbo.getString("ITEMNUM");
	    	String storeLoc = impMbo.getString("STORELOC");
	    	
	    	MboSetRemote itemMboSet;	    	
	    	itemMboSet = impMbo.getMboSet("$ITEMNUM", "ITEM", "ITEMNUM=:ITEMNUM");
	    	if(itemMboSet.isEmpty()) {
	    		throw new MXApplicationException("匯入", itemNum + " 材料不存在");
	    	}
	    	
	    	MboSetRemote storeLocMboSet;	    	
	    	// A location that exists but is not of type STOREROOM counts as missing.
	    	storeLocMboSet = impMbo.getMboSet("$STORELOC", "LOCATIONS", "LOCATION=:STORELOC AND TYPE='STOREROOM'");
	    	if(storeLocMboSet.isEmpty()) {
	    		throw new MXApplicationException("匯入", storeLoc + " 倉庫不存在");
	    	}
	    	
	    	newMbo = actualMboSet.addAtEnd();
	    	newMbo.setValue("ITEMNUM", StringUtil.emptyStr(impMbo.getString("ITEMNUM")),11L);
	    	newMbo.setValue("DESCRIPTION", StringUtil.emptyStr(impMbo.getString("DESCRIPTION")),11L);
	    	newMbo.setValue("STORELOC", StringUtil.emptyStr(impMbo.getString("STORELOC")),11L);
	    	// QUANTITY is passed as text. ITEMSETID, CONVERSION, CURRENCYCODE, ISSUETYPE, LINETYPE
	    	// and LANGCODE are fixed values.
	    	newMbo.setValue("QUANTITY", StringUtil.emptyStr(impMbo.getString("QUANTITY")),11L);
	    	newMbo.setValue("ITEMSETID", "CPCSET2",11L);
	    	newMbo.setValue("REFWO", workorderMbo.getString("WONUM"), 11L);
	    	newMbo.setValue("ORGID", workorderMbo.getString("ORGID"),11L);
	    	newMbo.setValue("SITEID", workorderMbo.getString("SITEID"), 11L);
	    	newMbo.setValue("TOSITEID", workorderMbo.getString("SITEID"), 11L);
	    	newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"),11L);
	    	newMbo.setValue("LOCATION", workorderMbo.getString("LOCATION"),11L);	    	
	    	newMbo.setValue("CONVERSION", "1.0",11L);
	    	
	    	MboSetRemote invBalancesMboSet;
	    	// The bin, current balance and physical count come from the first INVBALANCES match
	    	// for the item and storeroom. With no match, those fields stay unset and the line
	    	// still imports.
	    	invBalancesMboSet = impMbo.getMboSet("$INVBALANCES", "INVBALANCES", "ITEMNUM=:ITEMNUM AND LOCATION=:STORELOC");
	    	if(!invBalancesMboSet.isEmpty()) {
	    		MboRemote invBalancesMbo = invBalancesMboSet.getMbo(0);
	    		newMbo.setValue("BINNUM", invBalancesMbo.getString("BINNUM"),11L); 
		    	newMbo.setValue("CURBAL", invBalancesMbo.getString("CURBAL"),11L);
		    	newMbo.setValue("PHYSCNT", invBalancesMbo.getString("PHYSCNT"),11L);
	    	}
	    	
	    	newMbo.setValue("CURRENCYCODE", "TWD",11L);
	    	newMbo.setValue("ENTERBY", "MAXADMIN",11L);
	    	newMbo.setValue("ISSUETYPE", "ISSUE", 11L);
	    	newMbo.setValue("LINETYPE", "ITEM",11L);
	    	newMbo.setValue("LANGCODE", "ZHT", 11L);
	    	
	    	newMbo.setValue("ACTUALDATE", MXServer.getMXServer().getDate(),11L);
	    	newMbo.setValue("TRANSDATE", MXServer.getMXServer().getDate(),11L);
	    	
		}catch (MXException e) {
		    e.printStackTrace();
		    if (newMbo != null) {
		    	newMbo.delete(11L);
		    }
		    throw e;
		}		
		myLogger.debug("******** CustMatUseTransImpSet, doUpdACT => OK!");
	}	
}
