/*
 * Stand-in for the host's document record (object DOCINFO), the document an attachment link points at.
 */
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Docinfo extends Mbo {
	public Docinfo(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
