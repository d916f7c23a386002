/*
 * Checks values the location object derives: some when a row is fetched or saved (drawing number,
 * risk flags, safety class, key count) and some as soon as a field changes (hazard zone, risk
 * levels). Rows go through the business-object layer so these rules run, and saved results are
 * then checked straight in the table.
 */
package cpc.app.location;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class CustLocationTest {

	@Test
	public void saveDerivesRiskFlagsSafetyClassAndKeyCount() throws Exception {
		// One location per rule: RBI risk H, SIL calc 3 with UPS, and the hazard-zone flag alone.
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, F_RBI_RISK, F_DRAWINGNO) VALUES ('L7-RBI', 'M70', 'H', 'D1,D2')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, F_SIL_CALC, ZZ_SCE_IS_UPS) VALUES ('L7-SIL', 'M70', '3', 1)",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, ZZ_SYS_HAZ_ZONE) VALUES ('L7-ZONE', 'M70', 1)");
		MboSetRemote locations = set("LOCATIONS", null, "LOCATION IN ('L7-RBI', 'L7-SIL', 'L7-ZONE')");
		// Ordered by name so indexes 0, 1 and 2 are L7-RBI, L7-SIL and L7-ZONE.
		locations.setOrderBy("LOCATION");
		MboRemote rbi = locations.getMbo(0);
		// Already set on fetch, before any save: the first entry of D1,D2.
		assertEquals("D1", rbi.getString("F_DRAWINGNO_TEMP"));
		assertTrue(rbi.getBoolean("ZZ_SCE_ISRBIRISK"));
		rbi.setValue("DESCRIPTION", "rbi");
		locations.getMbo(1).setValue("DESCRIPTION", "sil");
		locations.getMbo(2).setValue("DESCRIPTION", "zone");
		locations.save();
		// RBI risk gives class A with one key. SIL with UPS gives class B with two keys. The zone
		// alone marks the location safety-critical with no class.
		assertEquals(1, count("LOCATIONS", "LOCATION = 'L7-RBI' AND ZZ_SCE_ISRBIRISK = 1 AND PLUSGSAFETYCRIT = 1"
				+ " AND PLUSGSAFECRIELEM = 'A' AND ZZ_SCE_KEY_COUNT = 1"));
		assertEquals(1, count("LOCATIONS", "LOCATION = 'L7-SIL' AND ZZ_SCE_ISSILRISK = 1 AND PLUSGSAFETYCRIT = 1"
				+ " AND PLUSGSAFECRIELEM = 'B' AND ZZ_SCE_KEY_COUNT = 2"));
		assertEquals(1, count("LOCATIONS", "LOCATION = 'L7-ZONE' AND PLUSGSAFETYCRIT = 1 AND PLUSGSAFECRIELEM IS NULL"));
	}

	@Test
	public void hazardZoneAndRiskLevelsFollowTheirInputs() throws Exception {
		MboRemote location = set("LOCATIONS", null, "1=0").add();
		location.setValue("ZZ_SYS_HAZ3", true);
		location.setValue("ZZ_SYS_HAZ5", true);
		location.setValue("ZZ_SYS_HAZ3", false);
		// The zone stays true while either hazard is set, so HAZ5 holds it after HAZ3 is cleared.
		assertTrue(location.getBoolean("ZZ_SYS_HAZ_ZONE"));
		location.setValue("ZZ_SYS_HAZ5", false);
		assertFalse(location.getBoolean("ZZ_SYS_HAZ_ZONE"));

		location.setValue("ZZ_PHA_S_SEVERITY", "F");
		// Risk stays null until both severity and occurrence are set: F with 3 gives 5, and G with
		// 5 gives 7. Clearing either input nulls it again.
		assertTrue(location.isNull("ZZ_PHA_SAFTY_RISK"));
		location.setValue("ZZ_PHA_S_OCCURRENCE", "3");
		assertEquals(5, location.getInt("ZZ_PHA_SAFTY_RISK"));
		location.setValue("ZZ_FMECA_E_OCCURRENCE", "5");
		location.setValue("ZZ_FMECA_E_SEVERITY", "G");
		assertEquals(7, location.getInt("ZZ_FMECA_ENV_RISK"));
		location.setValueNull("ZZ_FMECA_E_SEVERITY");
		assertTrue(location.isNull("ZZ_FMECA_ENV_RISK"));
	}
}
