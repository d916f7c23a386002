/*
 * Stand-in for the host's contract of a workflow or escalation action class: the host calls
 * applyCustomAction with the record the action runs on.
 */
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ActionCustomClass {
	void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException;
}
