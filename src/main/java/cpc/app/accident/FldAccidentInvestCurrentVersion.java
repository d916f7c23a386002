/*
 * Lets the user pick CURRENT_VERSION from the versions that exist on the record, 1 up to its
 * VERSION, and rejects a higher number.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAccidentInvestCurrentVersion extends MAXTableDomain {

    public FldAccidentInvestCurrentVersion(MboValue mbv) {
        super(mbv);
        // The chosen row's VALUE is copied into CURRENT_VERSION.
        String[] targetKeys = new String[] { "CURRENT_VERSION"};
        String[] sourceKeys = new String[] { "VALUE"};
        this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        // The INTGENERATOR set serves only as a holder for rows added here in memory; no stored
        // rows are read from it.
        MboSetRemote msr = MXServer.getMXServer().getMboSet("INTGENERATOR", MXServer.getMXServer().getSystemUserInfo());
        int version = this.getMboValue().getMbo().getInt("VERSION");
        // VERSION 3 yields rows 1, 2 and 3, each with a version label; a VERSION of 0 or less
        // yields an empty list.
        for (int i = 1; i <= version; i++) {
            MboRemote mbo = msr.add();
            mbo.setValue("VALUE", Integer.toString(i));
            mbo.setValue("DESCRIPTION", "版本：" + i + "");
        }
        return msr;
    }

    public void validate() throws MXException, RemoteException {
        int currentVersion = this.getMboValue().getInt();
        int version = this.getMboValue().getMbo().getInt("VERSION");
        // Only the upper bound is checked: with VERSION 3, a value of 4 fails while 1 to 3 pass,
        // and so do 0 and negatives.
        if (currentVersion > version) {
            String[] params = { "當前版本不正確" };
            throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
        }
    }
}
