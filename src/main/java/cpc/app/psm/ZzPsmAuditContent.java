/*
 * Stamps ORDERBY_MARK on each audit content row just before it is saved, so rows can be ordered by
 * status and by suggestion type.
 */
package cpc.app.psm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * <p>
 * Maximo MBO for ZZ_PSM_AUDIT_CONTENT.
 * </p>
 * However we customize the save() method
 */
public class ZzPsmAuditContent extends CustomMbo {
	public ZzPsmAuditContent(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected void save() throws MXException, RemoteException {
		// define orderby number
		int code = 0;
		
		// 執行中		
		String curtStatus = getString("CURT_STATUS");

		// A status of 執行中 scores 100. A status of 已結案 scores 200 plus 30, 20 or 10 for the three
		// suggestion types, e.g. 已結案 with 建議 gives 220. Any other status stays 0.
		if ("執行中".equals(curtStatus)) {
			code += 100;
		}

		// 已結案
		else if ("已結案".equals(curtStatus)) {
			code += 200;
			String suggType = getString("SUGG_TYPE");
			
			if ("優良".equals(suggType)) {
				code += 30;
			}
			
			else if ("建議".equals(suggType)) {
				code += 20;
			}
			
			else if ("改善".equals(suggType)) {
				code += 10;
			}
		}
		
		setValue("ORDERBY_MARK", code);
		
		super.save();
	}
}
