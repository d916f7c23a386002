/*
 * Closure checklist record whose save refuses any item marked Y whose description is blank or
 * still the default text. For each item attribute, three maps keyed by that attribute supply the
 * description field, the default text and the item number.
 */
package cpc.app.moc;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * ZZ_MOC_CLOSE_CHECKLIST 屬性規則
 * 
 */
@SuppressWarnings("serial")
public class ZzMocCloseChecklist extends CustomMbo implements CustomMboRemote {
	public ZzMocCloseChecklist(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * 自訂儲存底層動作，註：（MRM本身save()會做一些事情，所以要覆寫此方法並呼叫super.save()）
	 */
	@Override
	protected void save() throws MXException, RemoteException {

		// Each item in the name map is checked in turn; the first failure throws with that item's
		// number and default text, and super.save runs only when every Y item passes.
		for (String itemName : FldMocCloseChecklistItemDesc.FLD_NAME_DESC_MAP.keySet()) {
			String descName = FldMocCloseChecklistItemDesc.FLD_NAME_DESC_MAP.get(itemName);
			String descText = FldMocCloseChecklistItemDesc.FLD_DESC_TEXT_MAP.get(itemName);
			String descNum = FldMocCloseChecklistItemDesc.FLD_DESC_NUM_MAP.get(itemName);
			if ("Y".equals(this.getString(itemName))) {
				String desc = this.getString(descName);
				// 勾選Y時，說明未填或仍為預設文字則不允許儲存
				if (StringUtil.isEmpty(desc) || descText.equals(desc) || (descText + "：").equals(desc)) {
					Object aparams[] = { FldMocCloseChecklistItemDesc.FLD_DESC_NUM_MAP.get(itemName), descText };
					throw new psdi.util.MXApplicationException("CustomMsg", "MocChecklistDesc", aparams);
				}
			}
		}
		
		super.save();
	}
	
}
