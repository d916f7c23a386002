/*
 * Stand-in for the host's remote view of a communication template.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CommTemplateRemote extends MboRemote {
	void sendMessage(MboRemote target) throws MXException, RemoteException;

	void sendMessage(MboRemote target, String[] attachFileNames) throws MXException, RemoteException;
}
