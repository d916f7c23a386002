/*
 * Keeps DESCRIPTION in step between an SR record and its ZZ_INSP_TRACING record. When this field
 * changes on either side, its value is copied to DESCRIPTION on the first record of the
 * relationship to the other side. Nothing happens if that set is empty or the owner is neither
 * object; the copy skips the target's validation and actions.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldZzSrTracingDescription extends MboValueAdapter {
	public FldZzSrTracingDescription(MboValue mv) {
		super(mv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		
		if("SR".equals(mbo.getName())) {
			MboSetRemote relationMboSet = mbo.getMboSet("ZZ_INSP_TRACING");
			if(!relationMboSet.isEmpty()) {
				MboRemote rMbo = relationMboSet.getMbo(0);
				rMbo.setValue("DESCRIPTION", mv.getString(), MboConstants.NOVALIDATION_AND_NOACTION);
			}
		} else if("ZZ_INSP_TRACING".equals(mbo.getName())) {
			MboSetRemote relationMboSet = mbo.getMboSet("SR");
			if(!relationMboSet.isEmpty()) {
				MboRemote rMbo = relationMboSet.getMbo(0);
				rMbo.setValue("DESCRIPTION", mv.getString(), MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
