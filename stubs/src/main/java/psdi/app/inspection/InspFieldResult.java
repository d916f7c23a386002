/*
 * Stand-in for the host's answer to one question of an inspection result: a plain record.
 */
package psdi.app.inspection;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class InspFieldResult extends Mbo {
	public InspFieldResult(MboSet ms) throws RemoteException {
		super(ms);
	}
}
