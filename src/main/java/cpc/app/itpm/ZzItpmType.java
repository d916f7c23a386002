/*
 * Plain record class that adds nothing to CustomMbo beyond the constructor.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzItpmType extends CustomMbo {
	public ZzItpmType(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}
}
