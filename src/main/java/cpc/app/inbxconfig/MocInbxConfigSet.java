/*
 * Inbox-configuration set that builds a workflow inbox from the current person's active
 * assignments in the MOCRQ and ZZ_MOCREQ_CTR apps. getAssignments reads one page of WFASSIGNMENT
 * rows. As side effects it stores the count, latest due date, description title and key-column
 * data, and the getters return those values. Call getAssignments before reading the getters, which
 * otherwise return their initial empty or null values.
 */
package cpc.app.inbxconfig;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.inbxconfig.InbxConfigSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.workflow.WFAssignmentSetRemote;

public class MocInbxConfigSet extends InbxConfigSet implements MocInbxConfigSetRemote {

	public MocInbxConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Makes every record in this set a MocInbxConfig.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MocInbxConfig(ms);
	}
	
    /**
     * Holds key columns for the same page as the last getAssignments result, matching it row for
     * row.
     */
    private MboValueData[][] keyAttribData = null;
    private int noOfAssignments=0;
    private String latestDate ="";
    private String inboxDescTitle = "";
	
	public MboValueData[][]	getKeyAttributeData() throws RemoteException, MXException{
		return keyAttribData;
	}
	public String latestDate() throws RemoteException, MXException{
		return latestDate;
	}
	public String getInboxDescTitle() throws RemoteException, MXException{
		return inboxDescTitle;
	}
	
	public int getNoOfAssignments() throws RemoteException, MXException{
        // Zero also means "not yet counted", so a person with no assignments triggers a fresh
        // query on every call.
        if (noOfAssignments == 0){
			WFAssignmentSetRemote wf = (WFAssignmentSetRemote)MXServer.getMXServer().getMboSet("WFASSIGNMENT", getUserInfo());
	        SqlFormat  s = new SqlFormat(getUserInfo(), "assigncode=:1 and assignstatus='ACTIVE' and app in ('MOCRQ','ZZ_MOCREQ_CTR') ");
	        s.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", getUserInfo().getPersonId());
	        wf.setWhere(s.format());
			wf.reset();
			noOfAssignments = wf.count();
			wf.close();
			return noOfAssignments;
        } else
        	return noOfAssignments;
	}
	public MboValueData[][] getAssignments(int start, int rowcount, String sortBy) throws RemoteException, MXException {
		super.getAssignments(start, rowcount, sortBy);		
        Vector columns = getInboxColumns();
        // Column names in inbox order, taken from the first element of each column entry.
        String arrColumns[] = new String[columns.size()];
        for(int i = 0; i < columns.size(); i++)
            arrColumns[i] = ((String[])columns.elementAt(i))[0];

		WFAssignmentSetRemote wf = (WFAssignmentSetRemote)MXServer.getMXServer().getMboSet("WFASSIGNMENT", getUserInfo());
		try {
        SqlFormat  s = new SqlFormat(getUserInfo(), "assigncode=:1 and assignstatus='ACTIVE' and app in ('MOCRQ','ZZ_MOCREQ_CTR') ");
        s.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", getUserInfo().getPersonId());
        wf.setWhere(s.format());
        if(!sortBy.equals(""))
        	wf.setOrderBy(sortBy);
        wf.reset();
        inboxDescTitle = wf.getMboValueInfoStatic("description").getTitle();
        // latestDate keeps its previous value when no due date is found.
        Date date = wf.latestDate("duedate");
        if(date != null)
			latestDate = MXFormat.dateTimeToString(date, getUserInfo().getLocale(), getUserInfo().getTimeZone());
        noOfAssignments = wf.count();
        String[] keyColumns = {"description", "app", "assignid", "ownerid", "isownerlocked", "ownerlockedby"};
        // Both reads use the same where clause, order, start and row count, so key data and
        // display data line up by index.
        keyAttribData = wf.getMboValueData(start, rowcount, keyColumns);
        return wf.getMboValueData(start, rowcount, arrColumns);		
		} finally {
			// The assignment set is closed even when a read throws.
			wf.close();
		}
	}

}
