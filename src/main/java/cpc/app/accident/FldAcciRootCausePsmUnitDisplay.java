/*
 * Builds a readable summary of a record's PSM units for PSMUNIT_DISPLAY. initValue fills it when
 * the record is loaded, and the unit field's action calls the same static getInitValue after an
 * edit. The text joins the description and code of each ZZ_PSM_CATETORY row whose code is listed
 * in PSMUNIT, then adds the free text in PSMUNIT_OTH.
 */
package cpc.app.accident;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAcciRootCausePsmUnitDisplay extends MboValueAdapter {

    public FldAcciRootCausePsmUnitDisplay(MboValue mbv) {
        super(mbv);
    }

    public void initValue() throws MXException, RemoteException {
        super.initValue();
        MboValue mv = this.getMboValue();
        String initValue = FldAcciRootCausePsmUnitDisplay.getInitValue(mv);
        if (initValue != null) {
            mv.setValue(initValue);
        }
    }

    public static String getInitValue(MboValue mv) throws MXException, RemoteException {
        MboRemote mbo = mv.getMbo();
        String units = mbo.getString("PSMUNIT");
        String oth = mbo.getString("PSMUNIT_OTH");
        StringBuffer buffer = new StringBuffer();
        // Turns the comma-separated codes into a quoted SQL list with quotes doubled; for example
        // A,B becomes 'A','B','XXXXXX', the fixed last entry taking the comma left after B.
        if (units.contains(",")) {
            String[] ss = units.split(",");
            for (String unit : ss) {
                buffer.append("'");
                buffer.append(unit.replace("'", "''"));
                buffer.append("',");
            }
            buffer.append("'XXXXXX'");
        } else {
            buffer.append("'");
            buffer.append(units.replace("'", "''"));
            buffer.append("'");
        }
        // Codes with no matching row add nothing to the text.
        MboSetRemote catetoryMboSet = mbo.getMboSet("$ZZ_PSM_CATETORY", "ZZ_PSM_CATETORY", "CODE in (" + buffer + ") ");
        StringBuffer combValue = new StringBuffer();
        for (int i = 0; i < catetoryMboSet.count(); i++) {
            MboRemote catetoryMbo = catetoryMboSet.getMbo(i);
            combValue.append(catetoryMbo.getString("DESCRIPTION"));
            combValue.append("(");
            combValue.append(catetoryMbo.getString("CODE"));
            // Two rows with codes X and Y give DescX(X), DescY(Y); only the last entry gets no
            // trailing separator.
            combValue.append(i == catetoryMboSet.count() - 1 ? ")" : "), ");
        }
        // Chooses by which sources are filled: units only gives the joined list, the other text
        // only gives that text, both are joined with 。, and neither returns null.
        if (StringUtil.isEmpty(units) && !StringUtil.isEmpty(oth)) {
            return oth;
        } else if (!StringUtil.isEmpty(units) && StringUtil.isEmpty(oth)) {
            return combValue.toString();
        } else if (!StringUtil.isEmpty(units) && !StringUtil.isEmpty(oth)) {
            return combValue + "。" + oth;
        } else {
            return null;
        }
    }

}
