/*
 * Builds leak-check work for locations whose ZZ_LEAKPM rows fall due between today and seven days
 * ahead. For each due TOP_LOC it creates a work order, then an inspection result whose
 * REFERENCEOBJECTID is that work order's WONUM. It then adds one inspection field result per
 * ZZ_LEAKJP line of each due row's SR ticket, looked up through ORINUM. init must run before
 * cronAction, because it sets the server and user fields. A failure on one location resets the two
 * shared sets and the loop moves on to the next location.
 */
package cpc.app.crontask;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustLeakChkWoCronTask  extends SimpleCronTask{
	
	/**
	 * Set only in init; cronAction and createLeakChkWO use it without a null check.
	 */
	private MXServer server;
	/**
	 * Run-as user with its language set; it owns every MboSet opened here and is written to
	 * CREATEDBY and ENTEREDBY.
	 */
	private UserInfo ui;
    
	public void init() throws MXException {
        super.init();
        try {
			server = MXServer.getMXServer();
			ui = getRunasUserInfo();
			ui.setLangCode("ZHT");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Connects a DBShortcut with the system user's connection key for the raw SQL queries, and
	 * closes it in the finally block whatever createLeakChkWO throws.
	 */
	public void cronAction() {	
		ConnectionKey conKey = null;
		DBShortcut dbs = null;
		try {
			conKey = server.getSystemUserInfo().getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);
			System.out.println("==== CustLeakChkWoCronTask start ====");
			createLeakChkWO(dbs) ;	
		} catch (RemoteException e) {			
			e.printStackTrace();
		} catch (MXException e) {			
			e.printStackTrace();
		} finally {
			dbs.close() ;
		}
	}
	
	private void createLeakChkWO(DBShortcut dbs) throws MXException, RemoteException {
		try {
			System.out.println("==== CustLeakChkWoCronTask createLeakChkWO start ====");
			
			Date todaysDate = server.getDate();
			String toDayStr = StringUtil.formatDate(todaysDate, "yyyy-MM-dd");
			
			// The window runs from today to today plus seven days, both ends inclusive, so eight
			// calendar days; Calendar.add rolls over month and year ends.
			Calendar ca = Calendar.getInstance();
			ca.setTime(todaysDate);
			ca.add(Calendar.DAY_OF_MONTH, 7);
			String plus7dayStr = StringUtil.formatDate(ca.getTime(), "yyyy-MM-dd");
			
			System.out.println("==== CustLeakChkWoCronTask createLeakChkWO toDayStr["+toDayStr+"],plus7dayStr["+plus7dayStr+"]");
			
			//SQL
			StringBuffer sqlBuff = new StringBuffer() ;
			sqlBuff.append("select count(1) as cnt , TOP_LOC from ZZ_LEAKPM ");
			// Both bounds are yyyy-MM-dd string literals, so the filter relies on NEXTDATE
			// comparing correctly against that text.
			sqlBuff.append(" where NEXTDATE >= '"+toDayStr+"' ");
			sqlBuff.append(" and NEXTDATE <= '"+plus7dayStr+"' ");
			sqlBuff.append(" group by TOP_LOC ");
			System.out.println("==== CustLeakChkWoCronTask createLeakChkWO qrystr ====>"+sqlBuff.toString());
			// Holds one entry per distinct TOP_LOC; the count per group is only logged.
			ArrayList<String> topLocList = new ArrayList<String>();
			ResultSet rs = dbs.executeQuery(sqlBuff.toString());
			while (rs.next()) {
				String top_loc = rs.getString("TOP_LOC");
				int cnt = rs.getInt("cnt");
				topLocList.add(top_loc);
				System.out.println("==== CustLeakChkWoCronTask createLeakChkWO top_loc["+top_loc+"],cnt["+cnt+"]");
			}
			
			System.out.println("==== CustLeakChkWoCronTask createLeakChkWO topLocList.size()["+topLocList.size()+"]");
			// When no row is due, no MboSets are opened and nothing is created.
			if(topLocList.size() > 0 ) {
				//建立WO
				MboSetRemote woSet = server.getMboSet("WORKORDER", ui);	
				MboSetRemote inspRsSet = server.getMboSet("INSPECTIONRESULT", ui);
				
				for(String topLoc : topLocList) {
					try {
						MboRemote newWO = null ;
						newWO = woSet.add();
							
						String desc = topLoc+"克漏點檢查,["+toDayStr+"]~["+plus7dayStr+"]";
						newWO.setValue("ORGID", "RBU" ,11L);
						newWO.setValue("SITEID", "M70" ,11L);
						newWO.setValue("DESCRIPTION", desc ,11L);
						newWO.setValue("LOCATION", topLoc ,3L);
						newWO.setValue("worktype", "INSP" ,11L);
						newWO.setValue("f_worktype", "PM_L" ,11L);
						// The work order is saved before its WONUM is copied into the inspection
						// result.
						woSet.save();
						
						//INSPECTIONRESULT	
						MboRemote inspRs = inspRsSet.add();
						inspRs.setValue("ORGID", "RBU" ,11L);
						inspRs.setValue("SITEID", "M70" ,11L);
						inspRs.setValue("LOCATION", topLoc ,11L);
						inspRs.setValue("REFERENCEOBJECT", "WORKORDER");
						// This links the inspection result to the new work order.
						inspRs.setValue("REFERENCEOBJECTID", newWO.getString("WONUM"));
						inspRs.setValue("STATUS", "INPROG");
						inspRs.setValue("INSPFORMNUM", "LEAKTMP001");
						inspRs.setValue("REVISION", 0);
						inspRs.setValue("CREATEDBY", ui.getUserName());
						inspRsSet.save();
								    
						//建立INSPECTIONRESULTFIELD (INSPFIELDRESULT)			   	    
						MboSetRemote inspFldRsSet = inspRs.getMboSet("INSPFIELDRESULT") ;
						
						//SQL
						sqlBuff = new StringBuffer() ;
						sqlBuff.append("select TOP_LOC,LEAKNO,ORINUM,NEXTDATE from ZZ_LEAKPM ");
						sqlBuff.append(" where NEXTDATE >= '"+toDayStr+"' ");
						sqlBuff.append(" and NEXTDATE <= '"+plus7dayStr+"' ");
						sqlBuff.append(" and TOP_LOC = '"+topLoc+"' ");	
						sqlBuff.append(" ORDER BY NEXTDATE,LEAKNO ");	
						System.out.println("==== CustLeakChkWoCronTask createLeakChkWO qrystr2 ====>"+sqlBuff.toString());
						// Reuses rs after the grouping query has been fully read, so the outer
						// result set is no longer needed.
						rs = dbs.executeQuery(sqlBuff.toString());
						
						// The sequence restarts for each location and runs across all SR tickets
						// of that location; for example, tickets with 2 and 3 JP lines give fields
						// 1 through 5.
						int seq = 1;
						while (rs.next()) {
							rs.getString("TOP_LOC");
							String leakno = rs.getString("LEAKNO");
							String orinum = rs.getString("ORINUM");
							String assetnum = "";
							String flddesc = "";
							
							// A fresh SR set is opened for each due row and closed at the end of
							// that row.
							MboSetRemote srSet = server.getMboSet("SR", ui);			
							srSet.setWhere("TICKETID = '"+orinum+"'");
							srSet.reset() ;
							srSet.setFlag(39L, true);
							
							// A row whose ORINUM matches no SR, or whose SR has no ZZ_LEAKJP
							// lines, adds no field results but still leaves the work order in
							// place.
							if (!srSet.notExist()) {				
								MboRemote sr = srSet.getMbo(0) ;
								assetnum = sr.getString("ASSETNUM");
								flddesc = sr.getString("F_MOCNAME");
								
								MboSetRemote leakJpSet = sr.getMboSet("ZZ_LEAKJP");
								if(!leakJpSet.notExist()) {
									// Sorting by JPTASK makes the sequence numbers follow task
									// order within a ticket.
									leakJpSet.setOrderBy("JPTASK");
									leakJpSet.reset() ;								
								
									for (MboRemote leakJp =leakJpSet.moveFirst();  leakJp != null; leakJp = leakJpSet.moveNext()) {
										String leakjpdes = leakJp.getString("DESCRIPTION");
										String leakjpmethod = leakJp.getString("METHOD");
										
										String chkdes = "";
										// The check text is the SR's F_MOCNAME followed directly
										// by the JP line description, with no separator.
										chkdes = flddesc+leakjpdes;
										
										MboRemote inspFldRs = inspFldRsSet.add();
										inspFldRs.setValue("RESULTNUM", inspRs.getString("RESULTNUM"));
										inspFldRs.setValue("ORGID", inspRs.getString("ORGID"),11L);         
										inspFldRs.setValue("SITEID", inspRs.getString("SITEID"),11L);
										inspFldRs.setValue("LOCATION", topLoc,11L);
										inspFldRs.setValue("ASSETNUM", assetnum,11L);
										inspFldRs.setValue("ZZ_DESCRIPTION", chkdes,11L);
										inspFldRs.setValue("ZZ_CHKM", leakjpmethod,11L);
										inspFldRs.setValue("INSPFORMNUM", inspRs.getString("INSPFORMNUM"));
										inspFldRs.setValue("REVISION", inspRs.getString("REVISION"));
										inspFldRs.setValue("ENTEREDBY", ui.getUserName());
										inspFldRs.setValue("ENTEREDDATE", new Date());
										// The same formatted string serves as both INSPFIELDNUM
										// and INSPFIELDRESULTNUM, while the plain integer goes to
										// SEQUENCE and ZZ_WO_SEQ.
										String seqStr = common.util.StringUtil.formatDigit(seq, 3) ;
										inspFldRs.setValue("INSPFIELDNUM", seqStr);
										inspFldRs.setValue("INSPFIELDRESULTNUM", seqStr);
										inspFldRs.setValue("SEQUENCE",seq);
										inspFldRs.setValue("ZZ_WO_SEQ",seq);
										inspFldRs.setValue("INSPQUESTIONNUM", "LEAKQS001");
										inspFldRs.setValue("METERNAME", leakno);
										// Saved once per field, so fields already written stay
										// even if a later one fails.
										inspFldRsSet.save();
										
										seq++;
									}
								}
							}
							srSet.close(); 
						}
					}
					catch(Exception e) {
						e.printStackTrace();		
						// Clears both shared sets so the failed location's unsaved additions are
						// not saved with the next location; records saved earlier for it remain.
						woSet.reset();
						inspRsSet.reset();
					}
				}
				woSet.close();
				inspRsSet.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
