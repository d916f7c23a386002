/*
 * Stand-in for the host's record of a KPI of a start-center list portlet (object KPILCONFIG).
 */
package psdi.app.kpilconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class KPILConfig extends Mbo implements KPILConfigRemote {
	public KPILConfig(MboSet ms) throws RemoteException {
		super(ms);
	}
}
