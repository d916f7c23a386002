/*
 * Stand-in for the host's site service: reads the item set of an organisation from ORGANIZATION.
 */
package psdi.app.site;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SiteService implements SiteServiceRemote {
	public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException {
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection()
				.prepareStatement("SELECT ITEMSETID FROM ORGANIZATION WHERE ORGID = ?")) {
			ps.setString(1, orgId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}
}
