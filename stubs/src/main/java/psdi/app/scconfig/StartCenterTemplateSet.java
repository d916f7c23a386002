/*
 * Stand-in for the host's set of start-center templates (object SCTEMPLATE).
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class StartCenterTemplateSet extends MboSet {
	public StartCenterTemplateSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new StartCenterTemplate(ms);
	}
}
