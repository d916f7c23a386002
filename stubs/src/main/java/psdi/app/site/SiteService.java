/*
 * Stand-in for the host's site service: reads the item set of an organisation from ORGANIZATION.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SiteService implements SiteServiceRemote {
	public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException {
		return MXServer.getMXServer().queryValue("SELECT ITEMSETID FROM ORGANIZATION WHERE ORGID = ?", orgId);
	}
}
