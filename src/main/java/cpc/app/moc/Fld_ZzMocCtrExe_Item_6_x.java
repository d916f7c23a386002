/*
 * Field action that keeps the parent flags ITEM_6 and ITEM_7 in step with their four sub-items
 * each. Any checked sub-item sets the parent to Y. With none checked, the parent becomes N and its
 * department id is cleared. Both groups are recomputed on every change, whichever sub-item fired.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class Fld_ZzMocCtrExe_Item_6_x extends MAXTableDomain {

	public Fld_ZzMocCtrExe_Item_6_x(MboValue mbv)  {
		super(mbv);
	}
	/**
	 * 第6項子選項，當其中一項打勾就自動為大項6也勾。
	 * 當無選項時，大項6也取消。第7項亦同。
	 */
	@Override
	public  void action() throws MXException, RemoteException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
        boolean targetCheck6 = (mbo.getBoolean("ITEM_6_1")||
        		                mbo.getBoolean("ITEM_6_2")||
        		                mbo.getBoolean("ITEM_6_3")||
        		                mbo.getBoolean("ITEM_6_4"));
        if (targetCheck6) {
        	mbo.setValue("ITEM_6","Y");
        } else {
        	mbo.setValue("ITEM_6","N");
        	mbo.setValue("ITEM_6_DEPTID","");
        }
        boolean targetCheck7 = (mbo.getBoolean("ITEM_7_1")||
                mbo.getBoolean("ITEM_7_2")||
                mbo.getBoolean("ITEM_7_3")||
                mbo.getBoolean("ITEM_7_4"));
		if (targetCheck7) {
			mbo.setValue("ITEM_7", "Y");
		} else {
			mbo.setValue("ITEM_7", "N");
			mbo.setValue("ITEM_7_DEPTID", "");
		}
	}

}
