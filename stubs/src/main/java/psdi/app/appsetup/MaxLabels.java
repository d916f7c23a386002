/*
 * Stand-in for the host's label record (object MAXLABELS): the text of a screen or start-center
 * content id.
 */
package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxLabels extends Mbo {
	public MaxLabels(MboSet ms) throws RemoteException {
		super(ms);
	}
}
