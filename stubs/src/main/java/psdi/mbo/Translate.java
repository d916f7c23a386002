/*
 * Stand-in for the host's value translator: internal values of a synonym domain to the site's
 * external values, read from SYNONYMDOMAIN.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Translate {

	/** The external values of the internal ones, as a quoted, comma-separated list. */
	public String toExternalList(String domainId, String[] internalValues) throws MXException, RemoteException {
		StringBuilder list = new StringBuilder();
		for (String internal : internalValues) {
			try (PreparedStatement ps = MXServer.getMXServer().getReadConnection()
					.prepareStatement("SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ?")) {
				ps.setString(1, domainId);
				ps.setString(2, internal);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						list.append(list.length() == 0 ? "" : ",").append(MboSet.quote(rs.getString(1)));
					}
				}
			} catch (SQLException e) {
				throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
			}
		}
		return list.length() == 0 ? "''" : list.toString();
	}
}
