/*
 * Stand-in for the host's value translator: internal values of a synonym domain to the site's
 * external values and back, read from SYNONYMDOMAIN. A value that is no synonym of the domain is
 * taken as it is.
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

	/** The internal value of an external one. */
	public String toInternalString(String domainId, String externalValue) throws MXException, RemoteException {
		String internal = first("SELECT MAXVALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND VALUE = ?", domainId, externalValue);
		return internal == null ? externalValue : internal;
	}

	/** The default external value of an internal one. */
	public String toExternalDefaultValue(String domainId, String internalValue, MboRemote mbo) throws MXException, RemoteException {
		String external = first("SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ? AND DEFAULTS = 1",
				domainId, internalValue);
		return external == null ? internalValue : external;
	}

	private static String first(String sql, String domainId, String value) throws MXException, RemoteException {
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection().prepareStatement(sql)) {
			ps.setString(1, domainId);
			ps.setString(2, value);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}
}
