/*
 * Set class for accident analysis reports; getMboInstance makes each row a ZzAccidentInvest, so
 * its save stamps and child deletion apply to every record loaded through this set.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzAccidentInvestSet extends CustomMboSet {

    public ZzAccidentInvestSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new ZzAccidentInvest(ms);
    }

}
