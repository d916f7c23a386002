/*
 * Loads labor-hour import lines into memory and adds them as labor transactions to a work order's
 * SHOWACTUALLABOR set. Callers add lines through newCustLabTransImp, then call addUpdToLabTrans
 * with the work order. Existing labor rows are kept. For each line, doUpdACT looks up the labor
 * record, takes its craft rate, works out hours, cost and start and finish times, and appends one
 * row. The set is saved once, and the method returns the number of failed lines.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import psdi.mbo.MboConstants;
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

public class CustLabTransImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	public CustLabTransImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboSet)	throws MXException, RemoteException {
		return new CustLabTransImp(mboSet);
	}

	public MboRemote setup() {
		return null;
	}
	
	/**
	 * Appends a line and fills it from the map through setData. The cast holds because
	 * getMboInstance creates CustLabTransImp rows.
	 */
	public MboRemote newCustLabTransImp(HashMap<String,String> data) throws RemoteException, MXException {
		MboRemote newImpLine = addAtEnd();
		((CustLabTransImp)newImpLine).setData(data);
		
		return newImpLine;	
	}	
	
	public int addUpdToLabTrans(MboRemote workorderMbo) throws RemoteException, MXException	{
		int errorCnt = 0;
		MboSetRemote actualMboSet;
		
	    MXServer mxServer = MXServer.getMXServer();
	    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
	    DBShortcut dbs = new DBShortcut();
	    dbs.connect(conKey);
	    
		try {
			// Unlike the material and inspection imports, no existing rows are deleted, so running
			// the same file twice adds its hours twice.
			actualMboSet = workorderMbo.getMboSet("SHOWACTUALLABOR");
			
			// ParseException and NumberFormatException are caught as well, because doUpdACT parses
			// dates, hours and the rate. Bad text in one line marks only that line as failed.
			for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) 
			{				
				try {
					doUpdACT(impMbo,actualMboSet,workorderMbo, dbs);
					impMbo.setValue("impstatus", "匯入成功", 11L);
				} catch (MXException e) {					
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt += 1;	
				} catch (ParseException | NumberFormatException e) {
					myLogger.debug(e.toString());
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt += 1;
				}
			}				
			
			// All new rows are saved in one call after the loop. If a line failed before its row
			// was added, it does not affect this save.
			if(actualMboSet.toBeSaved()) 
			{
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
	 * Every lookup and parse runs before the row is appended, so most bad input fails without
	 * leaving a row behind.
	 */
	private void doUpdACT(MboRemote impMbo,MboSetRemote actualMboSet,MboRemote workorderMbo, DBShortcut dbs) throws RemoteException, MXException, ParseException
	{		
	    myLogger.debug("******** CustLabTransImpSet doUpdACT => init");
	    MboRemote newMbo = null;
	    try
	    {    
	    	String WONum = workorderMbo.getString("WONUM");
	    	myLogger.debug(" WONUM = " + WONum);
	    	
	    	String laborCode = impMbo.getString("LABORCODE");
	    	MboSetRemote laborMboSet;	    	
	    	// Finds LABOR records whose LABORCODE matches the line. If there is none, the line
	    	// fails with a message naming the code. If there are several, the first is used.
	    	laborMboSet = impMbo.getMboSet("LABORCODE", "LABOR", "LABORCODE=:LABORCODE");
	    	if(laborMboSet.isEmpty())
	    	{
	    		throw new MXApplicationException("匯入", laborCode + " 員工編號不存在");
	    	}
	    	
	    	MboRemote laborMbo = laborMboSet.getMbo(0);
	    	String payRate = StringUtil.emptyStr(laborMbo.getString("LABORCRAFTRATE.RATE"));	
	    	// Throws NumberFormatException, which the per-line handler reports as a failed line, if the
	    	// craft rate is empty or not numeric.
	    	double dRate = Double.parseDouble(payRate);
	    	
	    	// REGULARHRS is either "hh:mm" or a plain number of hours
	    	String hourString = impMbo.getString("REGULARHRS");
	    	// For example, "7:30" gives 7 + 30/60 = 7.5 hours and "8" gives 8.0. Tokens after the
	    	// second are ignored, so "1:30:00" gives 1.5. An empty value splits into one empty
	    	// token, which throws NumberFormatException.
	    	String[] tokens = hourString.split(":");
	    	double hours = 0;
	    	if (tokens.length >= 2) {
	    		hours = Double.parseDouble(tokens[0]) + Double.parseDouble(tokens[1])/60.0d;
	    	}
	    	else if (tokens.length == 1){
	    		hours = Double.parseDouble(tokens[0]);
	    	}	    
	    	
	    	// With a rate of 200 and 7.5 hours, the line cost is 1500.0.
	    	double lineCost = dRate * hours;
	    	myLogger.debug("dRate = " + dRate);
	    	myLogger.debug("hours = " + hours);
	    	myLogger.debug("lineCost = " + lineCost);
	    	
	    	String startDateString = impMbo.getString("STARTDATE");
	    	String startTimeString = impMbo.getString("STARTTIME");
	    	String finishTimeString = impMbo.getString("FINISHTIME");
	    	Date startDate = null;
	    	Date finishDate = null;	    	
	    	// When STARTDATE is given, the start is parsed from the date, plus STARTTIME if
	    	// present, otherwise midnight. The finish is the start plus the hours in milliseconds,
	    	// so 08:00 with 7.5 hours ends at 15:30. An empty STARTDATE leaves both dates unset on
	    	// the new row.
	    	if(!startDateString.isEmpty()) {
	    		if(!startTimeString.isEmpty()) {
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    			startDate = dateFormat.parse(startDateString + " " + startTimeString);
	    			
	    			long endTime = startDate.getTime() + (long)(hours*60d*60d*1000d);
	    			finishDate = new Date(endTime);
	    		}
	    		else {
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	    			startDate = dateFormat.parse(startDateString);
	    			
	    			long endTime = startDate.getTime() + (long)(hours*60d*60d*1000d);
	    			finishDate = new Date(endTime);
	    		}
	    		
	    		// An explicit FINISHTIME replaces the computed finish and is always placed on the
	    		// STARTDATE day.
	    		if(!finishTimeString.isEmpty()) {
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    			finishDate = dateFormat.parse(startDateString + " " + finishTimeString);
	    		}
	    	}
	    	
	    	newMbo = actualMboSet.addAtEnd();
	    	if(startDate!=null) {
	    		// STARTDATE and STARTTIME both receive the same Date object, and so do FINISHTIME
	    		// and FINISHDATE.
	    		newMbo.setValue("STARTDATE", startDate, MboConstants.NOACCESSCHECK);
	    		newMbo.setValue("STARTTIME", startDate, MboConstants.NOACCESSCHECK);	    		
	    	}
	    	if(finishDate!=null) {
	    		newMbo.setValue("FINISHTIME", finishDate, MboConstants.NOACCESSCHECK);	
	    		newMbo.setValue("FINISHDATE", finishDate, MboConstants.NOACCESSCHECK);	    			
	    	}
	    	newMbo.setValue("LABORCODE", StringUtil.emptyStr(impMbo.getString("LABORCODE")),11L);
	    	newMbo.setValue("REGULARHRS", StringUtil.emptyStr(impMbo.getString("REGULARHRS")),11L);
	    	newMbo.setValue("CRAFT", StringUtil.emptyStr(laborMbo.getString("LABORCRAFTRATE.CRAFT")),11L);
	    	newMbo.setValue("ENTERBY", "MAXADMIN",11L);
	    	newMbo.setValue("ENTERDATE", MXServer.getMXServer().getDate(),11L);
	    	// PAYRATE gets the craft rate text as read, while LINECOST gets the computed double.
	    	newMbo.setValue("PAYRATE", payRate, 11L);
	    	
	    	newMbo.setValue("LINECOST", lineCost,11L);
	    	newMbo.setValue("REFWO", workorderMbo.getString("WONUM"), 11L);
	    	newMbo.setValue("ORGID", workorderMbo.getString("ORGID"),11L);
	    	newMbo.setValue("SITEID", workorderMbo.getString("SITEID"), 11L);
	    	newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"),11L);
	    	newMbo.setValue("LOCATION", workorderMbo.getString("LOCATION"),11L);	    	
	    	newMbo.setValue("TRANSDATE", MXServer.getMXServer().getDate(),11L);
	    	// REFWO, ORGID, SITEID, ASSETNUM and LOCATION come from the work order. TRANSDATE and
	    	// ENTERDATE are the server's current date.
	    	newMbo.setValue("TRANSTYPE", "WORK", 11L);
	    	myLogger.debug("finish add new Mbo!!");
	    	
		}catch (MXException | ParseException e) {
		    e.printStackTrace();
		    if (newMbo != null) newMbo.delete(11L);
		    throw e;
		}		
		myLogger.debug("******** doUpdACT => OK!");
	}	
}
