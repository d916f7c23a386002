/*
 * Field action that clears the done flag when this field is emptied on a record that uses the
 * analog gauge model.
 */
package cpc.app.extra.adat;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldZzAiPlugStepConfigRangeSpec extends MboValueAdapter {

    public FldZzAiPlugStepConfigRangeSpec(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {
        MboValue mv = getMboValue();

        MboRemote mbo = mv.getMbo();

        // The model name comparison ignores case; for other models, or a non-empty value, the done
        // flag is left as it is.
        boolean gaugeCheck1 = "AnalogGauge_model".equalsIgnoreCase(mbo.getString("MODELFILENAME"));

        if (gaugeCheck1 && StringUtil.isEmpty(mv.getString())) {
            mbo.setValue("ISDONE", false);
        }

    }

}
