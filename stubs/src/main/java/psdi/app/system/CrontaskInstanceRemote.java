/*
 * Stand-in for the host's remote view of a cron task instance: it opens sets as the task's run-as
 * user.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CrontaskInstanceRemote {
	MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;
}
