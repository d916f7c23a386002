/*
 * Fills a count attribute on the audit record when its value is loaded. Each of five count
 * attributes is paired with a relationship, and initValue stores the number of rows that
 * relationship returns into the attribute being initialized.
 */
package cpc.app.psm;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPsmAuditContentCount extends MboValueAdapter {
	
	public FldPsmAuditContentCount(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		
		MboValue mv = getMboValue();
		String attrName = mv.getAttributeName();
		MboRemote mbo = getMboValue().getMbo();
		MboSetRemote relMboSet;
		
		Map<String, String> attrAndRelMap = new HashMap<String, String>();
		attrAndRelMap.put("COUNT_CONTENT", "ZZ_PSM_AUDIT_CONTENT");
		attrAndRelMap.put("COUNT_INCOMP", "ZZ_PSM_AUDIT_CONTENT_INCOMP");
		attrAndRelMap.put("COUNT_EXCELLENT", "ZZ_PSM_AUDIT_CONTENT_EXCELLENT");
		attrAndRelMap.put("COUNT_IMPROVE", "ZZ_PSM_AUDIT_CONTENT_IMPROVE");
		attrAndRelMap.put("COUNT_SUGGEST", "ZZ_PSM_AUDIT_CONTENT_SUGGEST");
		
		// Attributes that are not in the map get null here, so they keep whatever the superclass
		// initialization gave them.
		String relationshipName = attrAndRelMap.get(attrName);
		
		if (relationshipName != null) {
			relMboSet = mbo.getMboSet(relationshipName);
			
			mbo.setValue(attrName, relMboSet.count());
		}
	}
}
