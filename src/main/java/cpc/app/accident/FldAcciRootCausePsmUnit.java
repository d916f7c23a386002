/*
 * When PSMUNIT changes, rebuilds the PSMUNIT_DISPLAY text with the same helper the display field
 * uses when it loads, so both paths give the same text.
 */
package cpc.app.accident;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAcciRootCausePsmUnit extends MAXTableDomain {

    public FldAcciRootCausePsmUnit(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboValue mv = this.getMboValue("PSMUNIT_DISPLAY");
        String initValue = FldAcciRootCausePsmUnitDisplay.getInitValue(mv);
        // A null result means both unit sources are empty; the display is then left as it was.
        if (initValue != null) {
            mv.setValue(initValue);
        }
    }

}
