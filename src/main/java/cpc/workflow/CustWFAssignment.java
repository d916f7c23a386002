/*
 * Workflow assignment record that fills four display fields just before saving: a location label
 * from the owning service request or work order, the workflow node title, and the assignee's two
 * department values.
 */
package cpc.workflow;

public class CustWFAssignment extends psdi.workflow.WFAssignment implements cpc.workflow.CustWFAssignmentRemote
{

     private static final long serialVersionUID = 1L;
    public CustWFAssignment(psdi.mbo.MboSet ms)
        throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    public void save()
        throws psdi.util.MXException, java.rmi.RemoteException
    {
        // Fill the ASSIGN_xx fields from the owner record, the node and the assignee
        String ownertable = getString("OWNERTABLE");
        int ownerid = getInt("OWNERID");

        // Other owner tables leave ASSIGN_01 untouched, but the remaining three fields are set for
        // every owner.
        if(ownertable.equals("SR") || ownertable.equals("WORKORDER"))
        {
            String assign_01 = "";
            String desc = "";

            psdi.mbo.MboSetRemote mboSet = null;
            if(ownertable.equals("SR"))
                mboSet = getMboSet("$SR", "SR", "ticketuid='"+ownerid+"'");
            else if(ownertable.equals("WORKORDER"))
                mboSet = getMboSet("$WO", "WORKORDER", "workorderid='"+ownerid+"'");

            // Only the first matching record is read; with no match, ASSIGN_01 keeps its current
            // value.
            if(mboSet != null && !mboSet.isEmpty())
            {
                psdi.mbo.MboRemote mboRemote = mboSet.getMbo(0);
                assign_01 = mboRemote.getString("LOCATION");
                desc = mboRemote.getString("LOCATION.DESCRIPTION");

                // For example, location X with description Y becomes "X (Y)"; a blank description
                // leaves just the location code.
                if(desc != null && !desc.equals(""))
                    assign_01 += " (" + desc + ")";

                setValue("ASSIGN_01", assign_01, 11L);
            }
        }

        setValue("ASSIGN_02",getNode().getString("TITLE"), 11L);
        setValue("ASSIGN_03",getString("ASSIGNEE.F_DEPT"), 11L);
        setValue("ASSIGN_04",getString("ASSIGNEE.DEPARTMENT"), 11L);
        super.save();
    }



}
