/*
 * Set for the V2 risk assessment table; its factory builds each row as ZzMocRiskAssessmentV2, so
 * saves through it recompute the detail flag.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * 
 * ZZ_MOC_RISK_ASSESSMENT_V2 Set 對應的MBO**
 * 
 */
@SuppressWarnings("serial")
public class ZzMocRiskAssessmentV2Set extends CustomMboSet {

	public ZzMocRiskAssessmentV2Set(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected psdi.mbo.Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzMocRiskAssessmentV2(ms);
	}

}
