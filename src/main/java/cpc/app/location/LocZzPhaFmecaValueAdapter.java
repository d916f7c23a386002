/*
 * Recomputes a derived risk level on the owning record whenever one of the severity or occurrence
 * fields it is attached to changes. The adapter reads its own attribute name to pick one of six
 * groups, the E, P and S prefixes under both FMECA and PHA. It then reads that group's severity
 * and occurrence pair. It writes the level returned by ZZSafetyRiskAssessmentMatrix.findRiskLevel
 * into the group's risk field, or clears that field when either input is empty.
 */
package cpc.app.location;

import common.util.StringUtil;

import cpc.app.pha.ZZSafetyRiskAssessmentMatrix;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class LocZzPhaFmecaValueAdapter extends MboValueAdapter {
	/**
	 * Creates an instance of this MboValueAdapter connected to the MboValue passed in.
	 * @param mbv A MboValue
	 */
	public LocZzPhaFmecaValueAdapter(MboValue mbv) {
		super(mbv);
	}

	/**
	 * Runs the inherited action first, then derives the risk. The prefix test uses contains, and
	 * the branches are tried in order, so the first group whose prefix appears in the attribute
	 * name wins. An attribute matching none of the prefixes changes nothing. For example, editing
	 * ZZ_PHA_S_OCCURRENCE reaches the last branch and writes ZZ_PHA_SAFTY_RISK.
	 */
	public void action() throws MXException, RemoteException {

		super.action();

		String sAttributeName = getMboValue().getAttributeName();
		MboRemote mbo = getMboValue().getMbo();

		if (sAttributeName.contains("ZZ_FMECA_E_")) {
			String sSeverity = mbo.getString("ZZ_FMECA_E_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_FMECA_E_OCCURRENCE");

			// Both inputs must be non-empty to look up a level. If severity is set but occurrence
			// is cleared, the risk field is nulled rather than left holding a level computed from
			// the old pair.
			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_FMECA_ENV_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_FMECA_ENV_RISK");
			}
		} else if (sAttributeName.contains("ZZ_FMECA_P_")) {
			String sSeverity = mbo.getString("ZZ_FMECA_P_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_FMECA_P_OCCURRENCE");

			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_FMECA_PRDLOSS_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_FMECA_PRDLOSS_RISK");
			}
		} else if (sAttributeName.contains("ZZ_FMECA_S_")) {
			String sSeverity = mbo.getString("ZZ_FMECA_S_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_FMECA_S_OCCURRENCE");

			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_FMECA_SAFETY_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_FMECA_SAFETY_RISK");
			}
		} else if (sAttributeName.contains("ZZ_PHA_E_")) {
			String sSeverity = mbo.getString("ZZ_PHA_E_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_PHA_E_OCCURRENCE");

			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_PHA_ENV_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_PHA_ENV_RISK");
			}
		} else if (sAttributeName.contains("ZZ_PHA_P_")) {
			String sSeverity = mbo.getString("ZZ_PHA_P_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_PHA_P_OCCURRENCE");

			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_PHA_PRDLOSS_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_PHA_PRDLOSS_RISK");
			}
		} else if (sAttributeName.contains("ZZ_PHA_S_")) {
			String sSeverity = mbo.getString("ZZ_PHA_S_SEVERITY");
			String sOccurrece = mbo.getString("ZZ_PHA_S_OCCURRENCE");

			if (!StringUtil.isEmpty(sSeverity) && !StringUtil.isEmpty(sOccurrece)) {
				String sRiskLevel = ZZSafetyRiskAssessmentMatrix.findRiskLevel(sSeverity, sOccurrece);
				mbo.setValue("ZZ_PHA_SAFTY_RISK", sRiskLevel);
			} else {
				mbo.setValueNull("ZZ_PHA_SAFTY_RISK");
			}
		}
	}

}
