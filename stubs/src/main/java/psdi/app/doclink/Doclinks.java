/*
 * Stand-in for the host's attachment link record.
 */
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Doclinks extends Mbo implements DoclinksRemote {
	public Doclinks(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
