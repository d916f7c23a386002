/*
 * Plain record class that adds nothing to CustomMbo; ZzRegionSet creates its instances.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzRegion extends CustomMbo {

	public ZzRegion(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}
}
