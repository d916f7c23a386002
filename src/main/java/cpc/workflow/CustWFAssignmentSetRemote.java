package cpc.workflow;

/**
 * Remote interface for CustWFAssignmentSet; it adds no methods.
 */
public interface CustWFAssignmentSetRemote extends psdi.workflow.WFAssignmentSetRemote
{
}
