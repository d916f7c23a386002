/*
 * Chooses which person list the accident convener lookup offers, based on the record's ACCILEVEL,
 * and maps the chosen PERSONID into CONVENER.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAccidentInvestConvener extends MAXTableDomain {

    public FldAccidentInvestConvener(MboValue mbv) {
        super(mbv);
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo mbo = this.getMboValue().getMbo();
        String acciLevel = mbo.getString("ACCILEVEL");
        // PSE1 and PSE2 use the plant person domain and the third listed level uses the management
        // domain. Any other level leaves the domain ID already held by this field unchanged, so
        // the list then comes from whichever domain that is.
        if ("PSE1".equals(acciLevel) || "PSE2".equals(acciLevel)) {
            this.setDomainId("ZZ_PERSON_PLANT");
            String[] sourceKeys = new String[]{"PERSONID"};
            String[] targetKeys = new String[]{"CONVENER"};
            this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
        } else if ("虛驚".equals(acciLevel)) {
            this.setDomainId("ZZ_PERSON_MNG");
            String[] sourceKeys = new String[]{"PERSONID"};
            String[] targetKeys = new String[]{"CONVENER"};
            this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
        }
        // The domain and key map must be set before the base getList builds the list.
        return super.getList();
    }

}
