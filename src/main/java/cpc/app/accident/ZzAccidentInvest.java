/*
 * Record class for the accident analysis report. Saving stamps who changed the record and when,
 * and deleting first empties its related ZZ_ACCI_ child sets before removing the record itself.
 */
package cpc.app.accident;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.server.MXServer;
import psdi.util.MXException;

/***
 * 意外事故分析报告表 ZZ_ACCIDENTINVEST
 */
public class ZzAccidentInvest extends CustomMbo {

    public ZzAccidentInvest(MboSet ms) throws RemoteException {
        super(ms);
    }

    protected void save() throws MXException, RemoteException {
        // Stamps are written only when something changed, so an untouched record keeps its last
        // update details.
        if (isModified()) {
            setValue("UPDATEDATE", new Date());
            setValue("UPDATEBY", getUserInfo().getLoginID());
        }
        // STATUSDATE moves only on a status change, not on other edits.
        if (isModified("STATUS")) {
            setValue("STATUSDATE", new Date());
        }
        super.save();
    }
    
    public void delete(long accessModifier) throws MXException, RemoteException {
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote relMboSet = mxServer.getMboSet("MAXRELATIONSHIP", mxServer.getSystemUserInfo());
        // Picks relationships from this table whose name equals the child table name and starts
        // with ZZ_ACCI_, so each child table reached by its own-named relationship is cleared.
        relMboSet.setWhere("parent='ZZ_ACCIDENTINVEST' and name=child and name like 'ZZ_ACCI_%' ");
        relMboSet.reset();
        for (int i = 0; i < relMboSet.count(); i++) {
            String relationship = relMboSet.getMbo(i).getString("NAME");
            MboSetRemote mboSet = getMboSet(relationship);
            mboSet.deleteAll();
        }
        // Children are marked for deletion before the parent itself.
        super.delete(accessModifier);
    }

}
