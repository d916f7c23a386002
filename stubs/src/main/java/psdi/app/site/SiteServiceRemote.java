/*
 * Stand-in for the host's site service, as the code looks it up under "SITE".
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface SiteServiceRemote {
	String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException;
}
