/*
 * Checks the step-configuration record's field rules: choosing a gauge selector fills in the gauge
 * type, layout and model file. Clearing the range spec resets the done flag, and saving stamps
 * UPDATEDTIME. A row written straight into the table gets its selector worked out from its gauge
 * fields when it is next changed and saved.
 */
package cpc.app.extra.adat;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class ZzAiPlugStepConfigTest {

	@Test
	public void selectorAndGaugeFieldsFollowEachOther() throws Exception {
		// The where clause 1=0 matches no rows, so the set opens empty and holds only the added
		// step.
		MboSetRemote steps = set("ZZ_AI_PLUG_STEP_CONFIG", null, "1=0");
		MboRemote step = steps.add();
		step.setValue("DESCRIPTION", "AI1");
		step.setValue("GAUGE_SELECTOR", "analog_square");
		assertEquals("analog", step.getString("GAUGETYPE"));
		assertEquals("0.5,0.5,0.7,0.7", step.getString("AIMLAYOUT"));
		assertEquals("AnalogGauge_model", step.getString("MODELFILENAME"));
		step.setValue("RANGE_SPEC", "0-10");
		step.setValue("ISDONE", true);
		// ISDONE was true just above, so this checks that clearing RANGE_SPEC turns it back off.
		step.setValue("RANGE_SPEC", "");
		assertFalse(step.getBoolean("ISDONE"));
		steps.save();
		assertEquals(1, count("ZZ_AI_PLUG_STEP_CONFIG", "DESCRIPTION = 'AI1' AND UPDATEDTIME IS NOT NULL"));

		sql("INSERT INTO ZZ_AI_PLUG_STEP_CONFIG (DESCRIPTION, GAUGETYPE, AIMLAYOUT, MODELFILENAME)"
				+ " VALUES ('AI2', 'concat', '0.5,0.5,0.7,0.1', 'DigitalGauge_model_1.0_crpto')");
		steps = set("ZZ_AI_PLUG_STEP_CONFIG", null, "DESCRIPTION = 'AI2'");
		// Changing RANGE_SPEC on the row inserted by SQL makes the save run field logic that the
		// raw insert skipped.
		steps.getMbo(0).setValue("RANGE_SPEC", "");
		steps.save();
		assertEquals(1, count("ZZ_AI_PLUG_STEP_CONFIG", "DESCRIPTION = 'AI2' AND GAUGE_SELECTOR = 'text_reading'"));
		assertTrue(steps.getMbo(0).getString("UPDATEDTIME").length() > 0);
	}
}
