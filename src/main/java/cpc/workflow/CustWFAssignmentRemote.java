package cpc.workflow;

/**
 * Remote interface for CustWFAssignment; it adds no methods.
 */
public interface CustWFAssignmentRemote extends psdi.workflow.WFAssignmentRemote
{
}
