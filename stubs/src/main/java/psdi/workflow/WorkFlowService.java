/*
 * Stand-in for the host's workflow engine, over the process definitions in WFPROCESS, WFNODE
 * (START, TASK and STOP nodes; a TASK node names its assignee) and WFACTION (the positive or
 * negative route out of a node). Starting, completing an assignment and stopping write the
 * WFINSTANCE, WFASSIGNMENT and WFTRANSACTION rows.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WorkFlowService implements WorkFlowServiceRemote {

	private static MboSetRemote set(String object, String where, String... values) throws MXException, RemoteException {
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(object, server.getSystemUserInfo(), where, values);
	}

	/** Starts the named process, or the object's active one, on the record. */
	public MboRemote initiateWorkflow(String processName, MboRemote target) throws MXException, RemoteException {
		MboRemote process = set("WFPROCESS", (processName == null ? "objectname" : "processname") + "=:1 and active=1",
				processName == null ? target.getName() : processName).getMbo(0);
		if (process == null) {
			throw new MXApplicationException("workflow", "noActiveProcess", new Object[] { target.getName() });
		}
		MboSetRemote instances = set("WFINSTANCE", "1=0");
		MboRemote instance = instances.add();
		instance.setValue("PROCESSNAME", process.getString("PROCESSNAME"));
		instance.setValue("OWNERTABLE", target.getName());
		instance.setValue("OWNERID", ((psdi.mbo.Mbo) target).getUniqueIDValue());
		instance.setValue("ACTIVE", true);
		instance.setValue("STARTTIME", MXServer.getMXServer().getDate());
		MboRemote start = set("WFNODE", "processname=:1 and nodetype='START'", process.getString("PROCESSNAME")).getMbo(0);
		transaction(instance, start.getInt("NODEID"), "WFSTART", null, null);
		advance(instance, start.getInt("NODEID"), true);
		instances.save();
		return instance;
	}

	public void completeAssignment(WFAssignmentRemote assignment, String memo, boolean accept) throws MXException, RemoteException {
		MboSetRemote instances = set("WFINSTANCE", "wfinstanceid=:1", String.valueOf(assignment.getLong("WFID")));
		MboRemote instance = instances.getMbo(0);
		if (instance == null || !instance.getBoolean("ACTIVE")) {
			throw new MXApplicationException("workflow", "notActive", new Object[] { assignment.getString("PROCESSNAME") });
		}
		MboSetRemote assignments = instance.getMboSet("WFASSIGNMENT");
		for (int i = 0; assignments.getMbo(i) != null; i++) {
			MboRemote a = assignments.getMbo(i);
			if (a.getLong("WFASSIGNMENTID") == assignment.getLong("WFASSIGNMENTID")) {
				a.setValue("ASSIGNSTATUS", "COMPLETE");
			}
		}
		transaction(instance, assignment.getInt("NODEID"), "WFASSIGNCOMP", assignment.getString("ASSIGNCODE"), memo);
		advance(instance, assignment.getInt("NODEID"), accept);
		instances.save();
	}

	/** Follows the node's positive or negative action to the next node and enters it. */
	private static void advance(MboRemote instance, int fromNode, boolean positive) throws MXException, RemoteException {
		String process = instance.getString("PROCESSNAME");
		// Takes the first action with the wanted sign and ignores any condition on it, unlike the
		// host's engine, which tests an action's condition before taking that route.
		MboRemote action = set("WFACTION", "processname=:1 and ownernodeid=:2 and ispositive=:3",
				process, String.valueOf(fromNode), positive ? "1" : "0").getMbo(0);
		if (action == null) {
			throw new MXApplicationException("workflow", "noAction", new Object[] { instance.getString("PROCESSNAME"), fromNode });
		}
		MboRemote node = set("WFNODE", "processname=:1 and nodeid=:2", process, String.valueOf(action.getInt("MEMBERNODEID"))).getMbo(0);
		// Every node other than STOP gets an assignment here, condition nodes included, whereas
		// the host's engine decides a condition node itself without assigning anyone.
		if ("STOP".equals(node.getString("NODETYPE"))) {
			instance.setValue("ACTIVE", false);
			transaction(instance, node.getInt("NODEID"), "WFSTOP", null, null);
		} else {
			MboRemote assignment = instance.getMboSet("WFASSIGNMENT").add();
			assignment.setValue("WFID", instance.getLong("WFINSTANCEID"));
			assignment.setValue("PROCESSNAME", instance.getString("PROCESSNAME"));
			assignment.setValue("NODEID", node.getInt("NODEID"));
			assignment.setValue("OWNERTABLE", instance.getString("OWNERTABLE"));
			assignment.setValue("OWNERID", instance.getLong("OWNERID"));
			assignment.setValue("ASSIGNCODE", node.getString("ASSIGNCODE"));
			assignment.setValue("DESCRIPTION", node.getString("TITLE"));
			assignment.setValue("ASSIGNSTATUS", "ACTIVE");
			assignment.setValue("STARTDATE", MXServer.getMXServer().getDate());
		}
	}

	private static void transaction(MboRemote instance, int node, String type, String person, String memo)
			throws MXException, RemoteException {
		MboRemote t = instance.getMboSet("WFTRANSACTION").add();
		t.setValue("WFID", instance.getLong("WFINSTANCEID"));
		t.setValue("NODEID", node);
		t.setValue("TRANSTYPE", type);
		t.setValue("TRANSDATE", MXServer.getMXServer().getDate());
		t.setValue("PERSONID", person);
		t.setValue("MEMO", memo);
		t.setValue("OWNERTABLE", instance.getString("OWNERTABLE"));
		t.setValue("OWNERID", instance.getLong("OWNERID"));
	}

	/** Ends the instance and its active assignments, with a WFSTOP transaction. */
	static void stop(MboRemote instance, String memo) throws MXException, RemoteException {
		MboSetRemote assignments = instance.getMboSet("WFASSIGNMENT");
		for (int i = 0; assignments.getMbo(i) != null; i++) {
			if ("ACTIVE".equals(assignments.getMbo(i).getString("ASSIGNSTATUS"))) {
				assignments.getMbo(i).setValue("ASSIGNSTATUS", "INACTIVE");
			}
		}
		instance.setValue("ACTIVE", false);
		transaction(instance, 0, "WFSTOP", null, memo);
	}
}
