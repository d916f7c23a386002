/*
 * Stand-in for the host's document of a communication-log entry.
 */
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommLogDoc extends Mbo {
	public CommLogDoc(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/** The internal value (FILE, WWW, DMS) of the document's address type. */
	public String getURLType() throws MXException, RemoteException {
		return MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("URLTYPE", getString("urltype"));
	}
}
