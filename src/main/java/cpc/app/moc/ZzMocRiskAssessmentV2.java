/*
 * Risk assessment record that recomputes the DETAIL_IS_NEED flag from its result attributes each
 * time a modified row is saved.
 */
package cpc.app.moc;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * ZZ_MOC_RISK_ASSESSMENT_V2 屬性規則
 * ZZ_MOC_RISK_ASSESSMENT_V2
 * 含22個風險因子，只要有一個選Y代表需要填寫風險評估詳細表
 */
@SuppressWarnings("serial")
public class ZzMocRiskAssessmentV2 extends CustomMbo {
	/**
	 * Result attribute names scanned in order at save; a factor absent from this array never sets
	 * the flag.
	 */
	private static String[] RSLT_ATTR_ARRAY = { "PRD_ITEM_RSLT_101", "PRD_ITEM_RSLT_102", "PRD_ITEM_RSLT_103",
			"PRD_ITEM_RSLT_104", "PRD_ITEM_RSLT_105", "PRD_ITEM_RSLT_106", "PRD_ITEM_RSLT_107", "PRD_ITEM_RSLT_108",
			"PRD_ITEM_RSLT_109", "PRD_ITEM_RSLT_110", "PRD_ITEM_RSLT_111", "PRD_ITEM_RSLT_201", "PRD_ITEM_RSLT_202",
			"PRD_ITEM_RSLT_203", "PRD_ITEM_RSLT_204", "PRD_ITEM_RSLT_205", "PRD_ITEM_RSLT_301", "PRD_ITEM_RSLT_302",
			"PRD_ITEM_RSLT_303", "PRD_ITEM_RSLT_304", "PRD_ITEM_RSLT_305", "PRD_ITEM_RSLT_306" };

	public ZzMocRiskAssessmentV2(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * 自訂儲存底層動作，註：（MRM本身save()會做一些事情，所以要覆寫此方法並呼叫super.save()）
	 */
	@Override
	protected void save() throws MXException, RemoteException {

		// Unmodified rows keep their stored flag. For modified rows the flag is reset to false
		// first, so clearing every Y also clears it. Example: if only PRD_ITEM_RSLT_203 is Y, the
		// loop reaches it, sets the flag true and stops.
		if (this.isModified()) { // 此物件有被更動過
			this.setValue("DETAIL_IS_NEED", false); // 先預設物件之風險評估後是否需要須填寫「風險評估詳細表」為否(N)

			for (int i = 0; i < RSLT_ATTR_ARRAY.length; i++) {
				String result = this.getString(RSLT_ATTR_ARRAY[i]);
				// 只要其中一項選Y則風險評估後需要須填寫「風險評估詳細表」為Y
				if (!StringUtil.isEmpty(result) && "Y".equals(result)) {
					this.setValue("DETAIL_IS_NEED", true);
					break;
				}
			}
		}

		super.save();
	}

}
