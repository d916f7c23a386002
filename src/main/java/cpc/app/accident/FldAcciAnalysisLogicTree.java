/*
 * Keeps the IS_LOGIC_TREE flag in step with three analysis flags: whenever the attached field
 * changes, the owning record's IS_LOGIC_TREE is recomputed from IS_LT_WTA, IS_LT_FTA and
 * IS_LT_ETA.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAcciAnalysisLogicTree extends MboValueAdapter {

    public FldAcciAnalysisLogicTree(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        boolean yn1 = mbo.getBoolean("IS_LT_WTA");
        boolean yn2 = mbo.getBoolean("IS_LT_FTA");
        boolean yn3 = mbo.getBoolean("IS_LT_ETA");
        // True if any one of the three is set; all three false clears it, so unticking the last
        // flag also turns IS_LOGIC_TREE off.
        if (yn1 || yn2 || yn3) {
            mbo.setValue("IS_LOGIC_TREE", true);
        } else {
            mbo.setValue("IS_LOGIC_TREE", false);
        }
    }
    
}
