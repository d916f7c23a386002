/*
 * Field class for a cost center. It looks up that cost center's default cost type in F_COSTCENTER
 * through a named set on the current record.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 成本中心(F_COSTCENTER)：成本中心的預設成本類別取自 F_COSTCENTER
 */
public class FldCostCenter extends MboValueAdapter {

	public FldCostCenter(MboValue mbv) {
		super(mbv);
	}

	public String getDefaultCostType(String costcenter) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "F_COSTCENTER=:1");
		sqf.setObject(1, "F_COSTCENTER", "F_COSTCENTER", costcenter);
		MboSetRemote costSet = getMboValue().getMbo().getMboSet("$F_COSTCENTER", "F_COSTCENTER", sqf.format());
		// Takes F_COSTTYPE from the first match. No match gives an empty string, not null.
		return costSet.isEmpty() ? "" : costSet.getMbo(0).getString("F_COSTTYPE");
	}
}
