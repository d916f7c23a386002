package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 成本中心(F_COSTCENTER)：成本中心的預設成本類別取自 F_COSTCENTER
 */
public class FldCostCenter extends MboValueAdapter {

	public FldCostCenter(MboValue mbv) {
		super(mbv);
	}

	public String getDefaultCostType(String costcenter) throws MXException, RemoteException {
		MboSetRemote costSet = getMboValue().getMbo().getMboSet("$F_COSTCENTER", "F_COSTCENTER", "F_COSTCENTER='"
				+ costcenter.replace("'", "''") + "'");
		return costSet.isEmpty() ? "" : costSet.getMbo(0).getString("F_COSTTYPE");
	}
}
