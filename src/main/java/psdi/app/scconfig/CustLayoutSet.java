/*
 * Layout set that builds the custom layout records, so deleting a layout through this set also
 * deletes its inbox configuration rows.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustLayoutSet extends LayoutSet {
    public CustLayoutSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        CustLayout mbo = new CustLayout(ms);
        return mbo;
    }

}
