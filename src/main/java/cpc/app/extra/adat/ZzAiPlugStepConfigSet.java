/*
 * Record set that makes each business object it creates a ZzAiPlugStepConfig, so that class's save
 * logic applies to records loaded through this set.
 */
package cpc.app.extra.adat;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzAiPlugStepConfigSet extends CustomMboSet {

    public ZzAiPlugStepConfigSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new ZzAiPlugStepConfig(ms);
    }

}
