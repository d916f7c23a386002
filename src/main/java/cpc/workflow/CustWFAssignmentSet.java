/*
 * Workflow assignment set that creates the custom assignment records, so their save logic applies,
 * and gives the inbox query a default sort.
 */
package cpc.workflow;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class CustWFAssignmentSet extends psdi.workflow.WFAssignmentSet implements cpc.workflow.CustWFAssignmentSetRemote
{

     private static final long serialVersionUID = 1L;
    public CustWFAssignmentSet(psdi.mbo.MboServerInterface ms)
        throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms)
        throws psdi.util.MXException, java.rmi.RemoteException
    {
        // Every record this set builds is the custom type, so its save fills the ASSIGN fields.
        CustWFAssignment mbo = new CustWFAssignment(ms);
        return mbo;
    }
    /**
     * Defaults the inbox ordering to due date, newest first, when none is set
     */
    @Override
    public void getInboxAssignments() throws RemoteException, MXException
    {          
        String orderby = this.getOrderBy();
        if(orderby == null || orderby.equals(""))
            this.setOrderBy(" DUEDATE desc");
        super.getInboxAssignments();
    }
}
