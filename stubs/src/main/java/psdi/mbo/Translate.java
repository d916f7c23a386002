/*
 * Stand-in for the host's value translator: internal values of a synonym domain to the site's
 * external values and back, read from SYNONYMDOMAIN. A value that is no synonym of the domain is
 * taken as it is.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class Translate {

	/** The external values of the internal ones, as a quoted, comma-separated list. */
	public String toExternalList(String domainId, String[] internalValues) throws MXException, RemoteException {
		StringBuilder list = new StringBuilder();
		for (String internal : internalValues) {
			for (String[] row : MXServer.getMXServer().query("SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ?",
					domainId, internal)) {
				list.append(list.length() == 0 ? "" : ",").append(MboSet.quote(row[0]));
			}
		}
		return list.length() == 0 ? "''" : list.toString();
	}

	/** The internal value of an external one. */
	public String toInternalString(String domainId, String externalValue) throws MXException, RemoteException {
		String internal = MXServer.getMXServer().queryValue("SELECT MAXVALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND VALUE = ?",
				domainId, externalValue);
		return internal == null ? externalValue : internal;
	}

	/** The default external value of an internal one. */
	public String toExternalDefaultValue(String domainId, String internalValue, MboRemote mbo) throws MXException, RemoteException {
		String external = MXServer.getMXServer().queryValue(
				"SELECT VALUE FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ? AND DEFAULTS = 1", domainId, internalValue);
		return external == null ? internalValue : external;
	}
}
