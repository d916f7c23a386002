/*
 * Stand-in for the host's settings service: values of MAXVARS. A setting of an organisation or a
 * site (VARTYPE ORG or SITE) is read from the row of that organisation or site; a system setting
 * from its row with neither.
 */
package psdi.server;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxVarService implements MaxVarServiceRemote {

	public String getString(String varName, String orgSite) throws MXException, RemoteException {
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection().prepareStatement("SELECT VARVALUE FROM MAXVARS"
				+ " WHERE VARNAME = ? AND (CASE VARTYPE WHEN 'ORG' THEN ORGID WHEN 'SITE' THEN SITEID ELSE '' END) = ?")) {
			ps.setString(1, varName.toUpperCase());
			ps.setString(2, orgSite == null ? "" : orgSite);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public int getInt(String varName, String orgSite) throws MXException, RemoteException {
		String value = getString(varName, orgSite);
		return value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String varName, String orgSite) throws MXException, RemoteException {
		String value = getString(varName, orgSite).trim();
		return value.equals("1") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true");
	}

	/** ORG or SITE for a setting kept per organisation or site; "" for a system setting. */
	public static String getVarType(String varName) throws MXException, RemoteException {
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection()
				.prepareStatement("SELECT VARTYPE FROM MAXVARS WHERE VARNAME = ?")) {
			ps.setString(1, varName.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}
}
