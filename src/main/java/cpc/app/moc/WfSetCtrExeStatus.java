/*
 * Workflow action that routes an MOC to its next status from its checked execution items: item 1
 * or 2 gives DESIGN, otherwise item 3, 4 or 5 gives ENG, otherwise UPDATING.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 變更管控執行審查作業部門設定流程狀態
 * 
 */
public class WfSetCtrExeStatus implements ActionCustomClass {
	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
		// Items 1 and 2 take precedence, so with ITEM_2 and ITEM_4 both set the status is DESIGN.
		if (mbo.getBoolean("ZZ_MOC_CTR_EXE_ITEM.ITEM_1") || mbo.getBoolean("ZZ_MOC_CTR_EXE_ITEM.ITEM_2")) {
			mbo.setValue("STATUS", "DESIGN", 11L);
		} else {
			if (mbo.getBoolean("ZZ_MOC_CTR_EXE_ITEM.ITEM_3") || mbo.getBoolean("ZZ_MOC_CTR_EXE_ITEM.ITEM_4")
					|| mbo.getBoolean("ZZ_MOC_CTR_EXE_ITEM.ITEM_5")) {
				mbo.setValue("STATUS", "ENG", 11L);
			} else {
				mbo.setValue("STATUS", "UPDATING", 11L);
			}
		}
	}
}
