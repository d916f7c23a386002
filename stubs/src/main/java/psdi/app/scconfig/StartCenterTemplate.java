/*
 * Stand-in for the host's start-center template (object SCTEMPLATE): a new template takes its
 * unique id as its content id, the root of its portlets' and labels' content ids.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class StartCenterTemplate extends Mbo {
	public StartCenterTemplate(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		setValue("contentuid", Long.toString(getLong("sctemplateid")), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
