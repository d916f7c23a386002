/*
 * Field action that expands a gauge choice into three related fields on the same record: gauge
 * type, layout and model file name.
 */
package cpc.app.extra.adat;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldZzAiPlugStepConfigGaugeSelector extends MboValueAdapter {

	public FldZzAiPlugStepConfigGaugeSelector(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboValue mv = getMboValue();
		MboRemote mbo = mv.getMbo();
		String gauge = mv.getString();

		// Matching ignores case; an unrecognised or empty choice leaves all three fields
		// unchanged. Circle and square analog share the model and differ in layout, while digital
		// display and text reading share layout and model and differ only in gauge type.
		if ("analog_circle".equalsIgnoreCase(gauge)) {
			mbo.setValue("GAUGETYPE", "analog");
			mbo.setValue("AIMLAYOUT", "0.5,0.5,0.9,0");
			mbo.setValue("MODELFILENAME", "AnalogGauge_model");
		}
		else if ("analog_square".equalsIgnoreCase(gauge)) {
			mbo.setValue("GAUGETYPE", "analog");
			mbo.setValue("AIMLAYOUT", "0.5,0.5,0.7,0.7");
			mbo.setValue("MODELFILENAME", "AnalogGauge_model");
		}
		else if ("digital_display".equalsIgnoreCase(gauge)) {
			mbo.setValue("GAUGETYPE", "digital");
			mbo.setValue("AIMLAYOUT", "0.5,0.5,0.7,0.1");
			mbo.setValue("MODELFILENAME", "DigitalGauge_model_1.0_crpto");
		}
		else if ("text_reading".equalsIgnoreCase(gauge)) {
			mbo.setValue("GAUGETYPE", "concat");
			mbo.setValue("AIMLAYOUT", "0.5,0.5,0.7,0.1");
			mbo.setValue("MODELFILENAME", "DigitalGauge_model_1.0_crpto");
		}
	}

}
