/*
 * Stand-in for the host's cron task base: the host creates the task with its no-argument
 * constructor, calls init() and then cronAction() on each run, as the run-as user.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SimpleCronTask {
	public void init() throws MXException {
	}

	public void cronAction() {
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * System user here; the host gives the task instance's run-as user.
	 */
	public UserInfo getRunasUserInfo() throws MXException {
		try {
			return MXServer.getMXServer().getSystemUserInfo();
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remote", e);
		}
	}

	/** The task's instance: the sets it opens are the object's rows with the where, as the run-as user. */
	public CrontaskInstanceRemote getCrontaskInstance() {
		return (name, objectName, where) -> MXServer.getMXServer().getMboSet(objectName, getRunasUserInfo(), where);
	}
}
