/*
 * Stand-in for the host's cron task base: the host creates the task with its no-argument
 * constructor, calls init() and then cronAction() on each run, as the run-as user.
 */
package psdi.server;

import java.rmi.RemoteException;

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

	public UserInfo getRunasUserInfo() throws MXException {
		try {
			return MXServer.getMXServer().getSystemUserInfo();
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remote", e);
		}
	}
}
