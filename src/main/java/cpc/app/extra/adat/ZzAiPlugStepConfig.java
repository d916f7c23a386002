/*
 * Business object for step configuration records that stamps the update time and back-fills the
 * gauge choice on save. It reverses the GAUGE_SELECTOR field action: from the stored type, layout
 * and model name it recovers which of the four choices would have produced them.
 */
package cpc.app.extra.adat;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class ZzAiPlugStepConfig extends CustomMbo {

    public ZzAiPlugStepConfig(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected void save() throws MXException, RemoteException {

        if (isModified()) {

            // Stamped only when some field changed, so saving an untouched record keeps its
            // previous time.
            setValue("UPDATEDTIME", new Date());

        }

        setGaugeSelector();

        super.save();
    }

    private void setGaugeSelector() throws RemoteException, MXException {

        // An existing choice is kept; the matching below is exact and case-sensitive, so any other
        // combination leaves the choice empty.
        if (!StringUtil.isEmpty(getString("GAUGE_SELECTOR"))) {
            return;
        }

        String gaugeType = getString("GAUGETYPE");
        String aimLayout = getString("AIMLAYOUT");
        String modelFileName = getString("MODELFILENAME");

        if ("analog".equals(gaugeType) && "0.5,0.5,0.9,0".equals(aimLayout) && "AnalogGauge_model".equals(modelFileName)) {
            setValue("GAUGE_SELECTOR", "analog_circle");
        }
        else if ("analog".equals(gaugeType) && "0.5,0.5,0.7,0.7".equals(aimLayout) && "AnalogGauge_model".equals(modelFileName)) {
            setValue("GAUGE_SELECTOR", "analog_square");
        }
        else if ("digital".equals(gaugeType) && "0.5,0.5,0.7,0.1".equals(aimLayout) && "DigitalGauge_model_1.0_crpto".equals(modelFileName)) {
            setValue("GAUGE_SELECTOR", "digital_display");
        }
        else if ("concat".equals(gaugeType) && "0.5,0.5,0.7,0.1".equals(aimLayout) && "DigitalGauge_model_1.0_crpto".equals(modelFileName)) {
            setValue("GAUGE_SELECTOR", "text_reading");
        }
    }
}
