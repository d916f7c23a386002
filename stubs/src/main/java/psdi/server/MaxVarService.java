/*
 * Stand-in for the host's settings service: values of MAXVARS. A setting of an organisation or a
 * site (VARTYPE ORG or SITE) is read from the row of that organisation or site; a system setting
 * from its row with neither.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MaxVarService implements MaxVarServiceRemote {

	public String getString(String varName, String orgSite) throws MXException, RemoteException {
		String value = MXServer.getMXServer().queryValue("SELECT VARVALUE FROM MAXVARS WHERE VARNAME = ?"
				+ " AND (CASE VARTYPE WHEN 'ORG' THEN ORGID WHEN 'SITE' THEN SITEID ELSE '' END) = ?",
				varName.toUpperCase(), orgSite == null ? "" : orgSite);
		return value == null ? "" : value;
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
		String type = MXServer.getMXServer().queryValue("SELECT VARTYPE FROM MAXVARS WHERE VARNAME = ?", varName.toUpperCase());
		return type == null ? "" : type;
	}
}
