/*
 * On init, fills the field from the linked ZZ_HAZOP_CAUSE description and the record's own
 * DESCRIPTION, joined as cause:description. For example, Leak and Pipe give Leak:Pipe.
 */
package cpc.app.pha;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>Title: FldZzPhaFailureCauseDesc</p>
 * <p>Description: 提供HAZOP/LOPA作業之Failure Cause起始作業資訊與維護機制</p>
 */
public class FldZzPhaFailureCauseDesc extends MAXTableDomain {

	/**
	 * <p>Constructor</p>
	 * 
	 * @param mbv
	 */
	public FldZzPhaFailureCauseDesc(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();

		String desc1 = mbo.getString("ZZ_HAZOP_CAUSE.DESCRIPTION");
		String desc2 = mbo.getString("DESCRIPTION");
		boolean isEmpty1 = StringUtil.isEmpty(desc1);
		boolean isEmpty2 = StringUtil.isEmpty(desc2);

		// 兩者皆有值時以冒號串接，否則取有值者
		if (!isEmpty1 || !isEmpty2) {
			// If one side is empty, as StringUtil judges it, the other side is used alone. If both
			// are empty, no value is set and the field keeps what it had.
			if (isEmpty1) {
				getMboValue().setValue(desc2);
			} else if (isEmpty2) {
				getMboValue().setValue(desc1);
			} else {
				getMboValue().setValue(new StringBuilder(desc1).append(":").append(desc2).toString());
			}
		}
	}
}
