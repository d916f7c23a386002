/*
 * Stops a return to the requester: every call throws an application error and changes nothing.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 功 能： 退回時無法退申請人
 */
public class FwAct_MocCollReturnMsg implements ActionCustomClass {

    // 退回時無法退申請人
    public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException,RemoteException {
        throw new MXApplicationException(" ", " 會籤流程已在進行中，無法退回申請人！如需加籤請自行加入對應的人員！");
    }
}
