/*
 * Stand-in for the host's remote view of a workflow assignment.
 */
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFAssignmentRemote extends MboRemote {
}
