/*
 * Closes out done countersign rows and reopens the return row. Every
 * ZZ_MOC_COLL_RECORD_ECP_OTH_DONE row gets FNSH, a shared completion time and IS_CURRENT 0. The
 * first ZZ_MOC_COLL_RECORD_ECP_NEW_RTN row is set back to NEW. No save is made here.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 功 能： 初始化後退
 */
public class FwAct_MocCollRecFinishGroup0 implements ActionCustomClass {

    public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException,RemoteException {
        MboSetRemote recMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_OTH_DONE");
        MboRemote recMbo = recMboSet.moveNext();
        // One timestamp is taken so that all rows finished in this call share the same comp_date.
        Date now = new Date();
        while(recMbo!=null){
            recMbo.setValue("STATUS","FNSH");
            recMbo.setValue("comp_date",now);
            recMbo.setValue("IS_CURRENT",0);// 僅 1 筆為 1 (目前)
            recMbo = recMboSet.moveNext();
        }
        MboSetRemote rtnRecMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_NEW_RTN");
        // Only the first return row is reopened.
        if(!rtnRecMboSet.isEmpty()){
            MboRemote rtnMbo = rtnRecMboSet.moveNext();
            rtnMbo.setValue("STATUS","NEW");
            rtnMbo.setValue("IS_CURRENT",0);// 僅 1 筆為 1 (目前)
        }
    }
}
