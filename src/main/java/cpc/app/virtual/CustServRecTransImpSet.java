/*
 * Writes imported service actuals onto a single work order. newCustServRecTransImp stages one
 * non-persistent line per data map. addUpdToServRecTrans then marks all of the work order's
 * existing F_SHOWACTUALSERVICE rows deleted and adds one actual per staged line through doUpdACT.
 * The set is saved only if at least one line succeeded. Each line's impstatus records success or
 * the failure message, and the return value counts the failures.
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

public class CustServRecTransImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
    /**
     * Debug logger that traces when doUpdACT starts and when it succeeds.
     */
    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

    public CustServRecTransImpSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
        return new CustServRecTransImp(mboSet);
    }

    @Override
    public MboRemote setup() {
        return null;
    }

    /**
     * Adds a line at the end, hands the map to CustServRecTransImp.setData to fill it, and returns
     * the line to the caller.
     */
    public MboRemote newCustServRecTransImp(HashMap<String, String> data) throws RemoteException, MXException {
        MboRemote newImpLine = addAtEnd();
        ((CustServRecTransImp) newImpLine).setData(data);
        return newImpLine;
    }

    /***
     * 新增服務實際資料到WORKORDER
     * @param workorderMbo
     * @return int [錯誤筆數]
     * @throws RemoteException
     */
    public int addUpdToServRecTrans(MboRemote workorderMbo) throws RemoteException, MXException {
        int errorCnt = 0;
        int okCnt = 0;
        MboRemote impMbo = null;
        MXServer mxServer = MXServer.getMXServer();
        ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
        DBShortcut dbs = new DBShortcut();
        dbs.connect(conKey);

        try {
        	// 刪除所有要匯入的actual
        	MboSetRemote actualMboSet = workorderMbo.getMboSet("F_SHOWACTUALSERVICE");
        	if (!actualMboSet.isEmpty())
        		actualMboSet.deleteAll();  
            
	        // A failing line is caught and counted while the loop continues; for example, four
	        // lines with one unknown contract give three new actuals and a return value of 1.
	        for (impMbo = this.moveFirst(); impMbo != null; impMbo = this.moveNext()) {
	            try {
	                doUpdACT(impMbo, actualMboSet, workorderMbo, dbs);
	                impMbo.setValue("impstatus", "匯入成功", 11L);
	                okCnt++;
	            } catch (MXException e) {
	                impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
	                errorCnt++;
	            }
	        }
	        
	        // When no line succeeded, the reset also discards the pending deletions, so the work
	        // order keeps its previous actuals; otherwise the set is saved once for all lines.
	        if (okCnt == 0) {
	        	actualMboSet.reset();
	        } else if (actualMboSet.toBeSaved()) {
	        	actualMboSet.save();
	        	actualMboSet.close();
	        } 
        } catch (MXException e) {
            throw e;
        } finally { 
            dbs.close();
        }
        return errorCnt;
    }
    
    /**
     * 
     * Do the ADD to Actual
     * @param impMbo
     * @param actualMboSet
     * @param workorderMbo
     * @param dbs
     * @throws RemoteException
     * @throws MXException
     */
    private void doUpdACT(MboRemote impMbo, MboSetRemote actualMboSet, MboRemote workorderMbo, DBShortcut dbs ) throws RemoteException, MXException {
    	myLogger.debug("******** CustServRecTransImpSet doUpdACT => init");
    	MboRemote newMbo = null;
    	try {
			String contractNum 	 = impMbo.getString("F_CONTRACT");
			String contractSEQ1 = impMbo.getString("F_CONTRACTSEQ1");
			String contractSEQ2 = impMbo.getString("F_CONTRACTSEQ2");
			// Finds the contract line by binding CONTRACTNUM and both sequence numbers to the
			// import line's own F_CONTRACT, F_CONTRACTSEQ1 and F_CONTRACTSEQ2 values.
			MboSetRemote contractLineMboSet = impMbo.getMboSet("$CONTRACTLINE","CONTRACTLINE", "CONTRACTNUM=:F_CONTRACT AND F_CONTRACTSEQ1=:F_CONTRACTSEQ1 AND F_CONTRACTSEQ2=:F_CONTRACTSEQ2");
			// The message joins the three parts with no separator, so C100, 01 and 02 appear as
			// C1000102.
			if (contractLineMboSet.isEmpty())
				throw new MXApplicationException("匯入", contractNum + contractSEQ1 + contractSEQ2 + " 合約不存在");				

			// Create actual actualMboSet
			newMbo = actualMboSet.addAtEnd();
			// Contract, quantity and unit come from the import line, while ratio, entry user,
			// issue type, language, line type and currency are fixed values.
			newMbo.setValue("F_CONTRACT",		StringUtil.emptyStr(impMbo.getString("F_CONTRACT")), 11L);
			newMbo.setValue("F_CONTRACTSEQ1",	StringUtil.emptyStr(impMbo.getString("F_CONTRACTSEQ1")), 11L);
			newMbo.setValue("F_CONTRACTSEQ2",	StringUtil.emptyStr(impMbo.getString("F_CONTRACTSEQ2")), 11L);
			newMbo.setValue("QUANTITY", 		StringUtil.emptyStr(impMbo.getString("QUANTITY")), 11L);
			newMbo.setValue("F_UN",				StringUtil.emptyStr(impMbo.getString("F_UN")), 11L);
			newMbo.setValue("F_RATIO", "1.0", 11L);
			newMbo.setValue("ENTERBY", "MAXADMIN", 11L);
			newMbo.setValue("ENTERDATE", MXServer.getMXServer().getDate(), 11L);			
			newMbo.setValue("ISSUETYPE", "ISSUE", 11L);
			newMbo.setValue("LANGCODE", "ZHT", 11L);
			newMbo.setValue("LINETYPE", "SERVICE", 11L);
			newMbo.setValue("CURRENCYCODE", "TWD", 11L);
			
			// Work order number, org, site, asset and location are taken from the target work
			// order.
			newMbo.setValue("REFWO", workorderMbo.getString("WONUM"), 11L);
			newMbo.setValue("ORGID", workorderMbo.getString("ORGID"), 11L);
			newMbo.setValue("SITEID", workorderMbo.getString("SITEID"), 11L);
			newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"), 11L);
			newMbo.setValue("LOCATION", workorderMbo.getString("LOCATION"), 11L);
			
			newMbo.setValue("TRANSDATE", MXServer.getMXServer().getDate(), 11L);			
			
		} catch (MXException e) {
			e.printStackTrace();
			// If the failure happens after the actual was added, that row is deleted from the set
			// before the rethrow, so no half-filled actual is saved.
			if (newMbo != null)
				newMbo.delete(11L);
			throw e;
		}
    	myLogger.debug("******** doUpdACT => OK!");
    }
    
}
