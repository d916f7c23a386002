/*
 * Stand-in for the host's remote view of an inbox portlet's settings, as the start center reads it.
 */
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

public interface InbxConfigSetRemote extends MboSetRemote {
	MboValueData[][] getAssignments(int start, int rowcount, String sortBy) throws RemoteException, MXException;

	MboValueData[][] getKeyAttributeData() throws RemoteException, MXException;

	String latestDate() throws RemoteException, MXException;

	String getInboxDescTitle() throws RemoteException, MXException;

	int getNoOfAssignments() throws RemoteException, MXException;
}
