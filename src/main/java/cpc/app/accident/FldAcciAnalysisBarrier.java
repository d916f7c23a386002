/*
 * Keeps the IS_BARRIER flag in step with three analysis flags: whenever the attached field
 * changes, the owning record's IS_BARRIER is recomputed from IS_BARRIER_FAILURE, IS_BOW_TIE and
 * IS_TRIPOD.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAcciAnalysisBarrier extends MboValueAdapter {

    public FldAcciAnalysisBarrier(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        boolean yn1 = mbo.getBoolean("IS_BARRIER_FAILURE");
        boolean yn2 = mbo.getBoolean("IS_BOW_TIE");
        boolean yn3 = mbo.getBoolean("IS_TRIPOD");
        // True if any one of the three is set; all three false clears it, so unticking the last
        // flag also turns IS_BARRIER off.
        if (yn1 || yn2 || yn3) {
            mbo.setValue("IS_BARRIER", true);
        } else {
            mbo.setValue("IS_BARRIER", false);
        }
    }
    
}
