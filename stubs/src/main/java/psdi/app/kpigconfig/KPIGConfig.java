/*
 * Stand-in for the host's record of a KPI of a start-center graph portlet (object KPIGCONFIG).
 */
package psdi.app.kpigconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class KPIGConfig extends Mbo implements KPIGConfigRemote {
	public KPIGConfig(MboSet ms) throws RemoteException {
		super(ms);
	}
}
