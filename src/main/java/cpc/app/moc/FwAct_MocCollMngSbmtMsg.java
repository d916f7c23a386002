/*
 * Guards the last countersign step by throwing when no in-progress countersign person is found, or
 * when that person's title is P02. A P02 person is told to assign the next countersigner instead
 * of submitting to a supervisor. Nothing is written either way.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 功 能： 加簽最後步驟，若人員為P02則提示錯誤
 */
public class FwAct_MocCollMngSbmtMsg implements ActionCustomClass {

    // 加簽最後步驟，若人員為P02則不允許呈核主管
    public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException,RemoteException {
        MboSetRemote recMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_NEW_TEMP");
        MboRemote recMbo = recMboSet.moveNext();
        if(recMbo == null){
            throw new MXApplicationException(" ", " 未抓到呈核中的會籤人員，請聯絡系統管理員！");   
        }
        String title = recMbo.getString("F_PLANNER.TITLE");
        // The comparison ignores case, so a lowercase p02 is rejected too.
        if("P02".equalsIgnoreCase(title)){
            throw new MXApplicationException(" ", " 經理(P02)未開放呈核主管，請選擇「指派 (下位會籤人員)」選項！");
        }
        recMbo = recMboSet.moveNext();
    }
}
