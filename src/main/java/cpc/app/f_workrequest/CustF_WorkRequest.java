package cpc.app.f_workrequest;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * 工作需求：新增於服務申請或工單之下時，帶入所屬單據(OWNER_TABLE, OWNER_ID)
 */
public class CustF_WorkRequest extends CustomMbo {
	public CustF_WorkRequest(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("SR")) {
			setValue("OWNER_TABLE", "SR", 11L);
			setValue("OWNER_ID", owner.getString("TICKETID"), 11L);
		} else if (owner != null && owner.isBasedOn("WORKORDER")) {
			setValue("OWNER_TABLE", "WORKORDER", 11L);
			setValue("OWNER_ID", owner.getString("WONUM"), 11L);
		}
	}
}
