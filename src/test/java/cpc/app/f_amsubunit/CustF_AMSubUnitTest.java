/*
 * Checks subunits on an asset. Adding subunit SU1 copies the maintainable items for the asset's
 * class and that subunit into F_AMMI, and deleting the subunit removes them again. A saved
 * subunit's code cannot be changed.
 */
package cpc.app.f_amsubunit;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class CustF_AMSubUnitTest {

	@Test
	public void subunitBringsItsMaintainableItemsAndTakesThemAlongWhenDeleted() throws Exception {
		// Of the four F_BD_MI rows, only M1 and M2 match both class CSA1 and subunit SU1. M3 has
		// another subunit and M4 another class, so the expected count is 2.
		sql("INSERT INTO ASSET (ASSETNUM, SITEID, CLASSSTRUCTUREID) VALUES ('AS1', 'M70', 'CSA1')",
				"INSERT INTO F_BD_MI (CLASSSTRUCTUREID, SUBUNIT, MI, DESCRIPTION) VALUES ('CSA1', 'SU1', 'M1', '軸承'),"
						+ " ('CSA1', 'SU1', 'M2', '機封'), ('CSA1', 'SU2', 'M3', '葉輪'), ('CSX', 'SU1', 'M4', '其他')");
		MboSetRemote assets = set("ASSET", null, "ASSETNUM = 'AS1'");
		MboRemote subunit = assets.getMbo(0).getMboSet("F_AMSUBUNIT").add();
		subunit.setValue("SUBUNIT", "SU1");
		assets.save();
		assertEquals(1, count("F_AMSUBUNIT", "ASSETNUM = 'AS1' AND SUBUNIT = 'SU1'"));
		assertEquals(2, count("F_AMMI", "ASSETNUM = 'AS1' AND SUBUNIT = 'SU1' AND MI IN ('M1', 'M2') AND DESCRIPTION IS NOT NULL"));

		MboSetRemote saved = set("F_AMSUBUNIT", null, "ASSETNUM = 'AS1'");
		try {
			saved.getMbo(0).setValue("SUBUNIT", "SU2");
			fail("a saved subunit was renamed");
		} catch (MXApplicationException e) {
			assertEquals("readonly", e.getErrorKey());
		}
		// The subunit is still deletable after the refused rename, and the save must leave no
		// F_AMMI rows for AS1.
		saved.getMbo(0).delete();
		saved.save();
		assertEquals(0, count("F_AMSUBUNIT", "ASSETNUM = 'AS1'"));
		assertEquals(0, count("F_AMMI", "ASSETNUM = 'AS1'"));
	}
}
