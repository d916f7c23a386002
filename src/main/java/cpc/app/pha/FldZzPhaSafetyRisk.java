/*
 * Reacts to a change in an impact or action severity or occurrence field by recomputing the
 * matching risk level through ZZSafetyRiskAssessmentMatrix.findRiskLevel. On ZZ_HAZOP_REC_IMPACT
 * records it also recomputes the ISLOPA flag. The changed attribute's name selects one of six
 * pairs: environment, production loss or safety, each for impact or action. Only that pair's risk
 * attribute is rewritten, and it is set to null when either input is empty.
 */
package cpc.app.pha;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * <p>Title: FldZzPhaSafetyRisk</p>
 */
public class FldZzPhaSafetyRisk extends MboValueAdapter {
	
	/**
	 * <p>Constructor</p>
	 * 
	 * @param mbv
	 */
	public FldZzPhaSafetyRisk(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		String attrName = getMboValue().getAttributeName();
		MboRemote mbo = getMboValue().getMbo();

		// ISLOPA is derived again on every change, whichever attribute fired, but only for this
		// object type.
		if ("ZZ_HAZOP_REC_IMPACT".equalsIgnoreCase(mbo.getName())) {
			// 任一嚴重度達D以上即需進行LOPA
			String eSeverity = mbo.getString("IMPACT_E_SEVERITY");
			String pSeverity = mbo.getString("IMPACT_P_SEVERITY");
			String sSeverity = mbo.getString("IMPACT_S_SEVERITY");
			boolean isLopa = false;
			// Only the first character is compared, so D, E, F and G set the flag, and so does any
			// character after them such as a lowercase letter. The else-if chain stops at the
			// first hit: E-severity B with P-severity E gives true.
			if (!StringUtil.isEmpty(eSeverity) && (eSeverity.charAt(0) >= 'D')) {
				isLopa = true;
			} else if (!StringUtil.isEmpty(pSeverity) && (pSeverity.charAt(0) >= 'D')) {
				isLopa = true;
			} else if (!StringUtil.isEmpty(sSeverity) && (sSeverity.charAt(0) >= 'D')) {
				isLopa = true;
			}
			mbo.setValue("ISLOPA", isLopa);
		}
		// Substring tests on the attribute name pick the branch, and the first match wins. An
		// attribute that matches none of them changes no risk value.
		if (attrName.contains("IMPACT_E_")) {
			String severity = mbo.getString("IMPACT_E_SEVERITY");
			String occurrence = mbo.getString("IMPACT_E_OCCURRENCE");
			// Both inputs are needed, because the matrix parses occurrence as an integer and
			// shifts it by severity.
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("IMPACT_ENV_RISK", riskLevel);
			} else {
				mbo.setValueNull("IMPACT_ENV_RISK");
			}
		} else if (attrName.contains("IMPACT_P_")) {
			String severity = mbo.getString("IMPACT_P_SEVERITY");
			String occurrence = mbo.getString("IMPACT_P_OCCURRENCE");
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("IMPACT_PRDLOSS_RISK", riskLevel);
			} else {
				mbo.setValueNull("IMPACT_PRDLOSS_RISK");
			}
		} else if (attrName.contains("IMPACT_S_")) {
			String severity = mbo.getString("IMPACT_S_SEVERITY");
			String occurrence = mbo.getString("IMPACT_S_OCCURRENCE");
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("IMPACT_SAFETY_RISK", riskLevel);
			} else {
				mbo.setValueNull("IMPACT_SAFETY_RISK");
			}
		} else if (attrName.contains("ACTION_E_")) {
			// The action branches mirror the impact branches but write the ACTION_*_RISK
			// attributes, so the two assessments stay separate.
			String severity = mbo.getString("ACTION_E_SEVERITY");
			String occurrence = mbo.getString("ACTION_E_OCCURRENCE");
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("ACTION_ENV_RISK", riskLevel);
			} else {
				mbo.setValueNull("ACTION_ENV_RISK");
			}
		} else if (attrName.contains("ACTION_P_")) {
			String severity = mbo.getString("ACTION_P_SEVERITY");
			String occurrence = mbo.getString("ACTION_P_OCCURRENCE");
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("ACTION_PRDLOSS_RISK", riskLevel);
			} else {
				mbo.setValueNull("ACTION_PRDLOSS_RISK");
			}
		} else if (attrName.contains("ACTION_S_")) {
			String severity = mbo.getString("ACTION_S_SEVERITY");
			String occurrence = mbo.getString("ACTION_S_OCCURRENCE");
			if ((!StringUtil.isEmpty(severity)) && (!StringUtil.isEmpty(occurrence))) {
				String riskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(severity, occurrence);
				mbo.setValue("ACTION_SAFETY_RISK", riskLevel);
			} else {
				mbo.setValueNull("ACTION_SAFETY_RISK");
			}
		}
	}
}
