/*
 * Tests for the region, foreman, tracing and work-order rules. Each test seeds rows with sql,
 * opens business objects through set, changes or deletes them, and checks the stored rows with
 * count. Each test uses its own key values (DM1, SM1, FR1, T71, WA1) so it never reads rows seeded
 * by another. Rows under other keys are seeded alongside to show that only the matching rows are
 * touched.
 */
package cpc.app.itpm;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class ItpmTest {

	@Test
	public void deletingMainRegionCascadesToRegionsForemenAndLines() throws Exception {
		// Two regions and four lines hang off DM1, while region DRX, its line L4 and foreman B班
		// hang off OTHER; those three rows must survive the delete, which shows the cascade
		// follows the REGIONMID and REGID links and does not clear whole tables.
		sql("INSERT INTO ZZ_REGION_MAIN (REGIONMID) VALUES ('DM1')",
				"INSERT INTO ZZ_REGION (REGID, REGIONMID) VALUES ('DR1', 'DM1'), ('DR2', 'DM1'), ('DRX', 'OTHER')",
				"INSERT INTO ZZ_REGIONLINE (REGID, LOCATION) VALUES ('DR1', 'L1'), ('DR1', 'L2'), ('DR2', 'L3'), ('DRX', 'L4')",
				"INSERT INTO ZZ_REGION_FORE (REGIONMID, NAME) VALUES ('DM1', 'A班'), ('OTHER', 'B班')");
		MboSetRemote mains = set("ZZ_REGION_MAIN", null, "REGIONMID = 'DM1'");
		// The row must load as ZzRegionMain, the object whose delete is called and asserted on
		// below.
		assertTrue(mains.getMbo(0) instanceof ZzRegionMain);
		mains.getMbo(0).delete();
		// Child rows are checked only after save, so the cascade is verified in the database, not
		// just in the objects held in memory.
		mains.save();

		assertEquals(0, count("ZZ_REGION_MAIN", "REGIONMID = 'DM1'"));
		assertEquals(0, count("ZZ_REGION", "REGIONMID = 'DM1'"));
		assertEquals(0, count("ZZ_REGIONLINE", "REGID IN ('DR1', 'DR2')"));
		assertEquals(0, count("ZZ_REGION_FORE", "REGIONMID = 'DM1'"));
		assertEquals(1, count("ZZ_REGION", "REGID = 'DRX'"));
		assertEquals(1, count("ZZ_REGIONLINE", "REGID = 'DRX'"));
		assertEquals(1, count("ZZ_REGION_FORE", "REGIONMID = 'OTHER'"));
	}

	@Test
	public void savingMainRegionStampsUpdater() throws Exception {
		MboSetRemote mains = set("ZZ_REGION_MAIN", null, "");
		MboRemote main = mains.add();
		main.setValue("REGIONMID", "SM1");
		mains.save();
		// Only REGIONMID was set by hand, so UPDATEBY must be filled on save with the user the set
		// was opened as, MAXADMIN, and UPDATEDATE must be filled too.
		assertEquals(1, count("ZZ_REGION_MAIN", "REGIONMID = 'SM1' AND UPDATEBY = 'MAXADMIN' AND UPDATEDATE IS NOT NULL"));
	}

	@Test
	public void foremanMustExistUnderTheSameMainRegion() throws Exception {
		// FM1 owns foreman A班 and FM2 owns B班; the region below belongs to FM1, so only A班 may be
		// chosen.
		sql("INSERT INTO ZZ_REGION_FORE (REGIONMID, NAME) VALUES ('FM1', 'A班'), ('FM2', 'B班')");
		MboSetRemote regions = set("ZZ_REGION", null, "");
		MboRemote region = regions.add();
		region.setValue("REGID", "FR1");
		region.setValue("REGIONMID", "FM1");
		region.setValue("FOREMAN03", "A班");
		assertEquals("A班", region.getString("FOREMAN03"));
		try {
			// B班 exists but belongs to FM2, so it is refused with a CustomErrorWithParam error
			// whose first parameter names the foreman.
			region.setValue("FOREMAN04", "B班");
			fail("a foreman of another main region was taken");
		} catch (MXApplicationException e) {
			assertEquals("CustomErrorWithParam", e.getErrorKey());
			assertEquals("「B班」工班名不存在！", e.getParameters()[0]);
		}
		// A refused value leaves the field null and does not store the rejected name.
		assertTrue(region.isNull("FOREMAN04"));
		// An empty string is accepted and leaves FOREMAN04 empty, so the saved row holds NULL
		// there.
		region.setValue("FOREMAN04", "");
		regions.save();
		assertEquals(1, count("ZZ_REGION", "REGID = 'FR1' AND FOREMAN03 = 'A班' AND FOREMAN04 IS NULL"));
	}

	@Test
	public void descriptionIsMirroredBetweenSrAndTracing() throws Exception {
		// The tracing row links to the request through REF_CLASS 'SR' and REF_OBJ_ID 71, the
		// request's TICKETUID.
		sql("INSERT INTO SR (TICKETUID, TICKETID, DESCRIPTION, F_DEPT) VALUES (71, 'T71', 'old', '7720')",
				"INSERT INTO ZZ_INSP_TRACING (TRACE_NO, REF_CLASS, REF_OBJ_ID, DESCRIPTION) VALUES ('TR71', 'SR', 71, 'old')");
		MboSetRemote srs = set("SR", null, "TICKETID = 'T71'");
		srs.getMbo(0).setValue("DESCRIPTION", "leak at flange");
		srs.save();
		assertEquals(1, count("ZZ_INSP_TRACING", "TRACE_NO = 'TR71' AND DESCRIPTION = 'leak at flange'"));

		// The second half edits from the tracing side, so the description must be copied in both
		// directions.
		MboSetRemote tracings = set("ZZ_INSP_TRACING", null, "TRACE_NO = 'TR71'");
		tracings.getMbo(0).setValue("DESCRIPTION", "repaired");
		tracings.save();
		assertEquals(1, count("SR", "TICKETID = 'T71' AND DESCRIPTION = 'repaired'"));
	}

	@Test
	public void setActFinishFillsOnlyAnEmptyFinish() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, LOCATION) VALUES ('WA1', 'LA1')",
				"INSERT INTO WORKORDER (WONUM, LOCATION, ACTFINISH) VALUES ('WA2', 'LA1', '2024-01-02 03:04:05')");
		// Ordering by WONUM makes getMbo(0) WA1 and getMbo(1) WA2.
		MboSetRemote wos = set("WORKORDER", null, "WONUM IN ('WA1', 'WA2')");
		wos.setOrderBy("WONUM");
		// One second is taken off the start time, so a finish stamped within the same second is
		// not judged earlier than the start because of rounding.
		Date before = new Date(System.currentTimeMillis() - 1000);
		// The action is called directly with a null second argument, with no workflow around it.
		new FwAct_SetActFinish().applyCustomAction(wos.getMbo(0), null);
		new FwAct_SetActFinish().applyCustomAction(wos.getMbo(1), null);
		wos.save();
		assertFalse(wos.getMbo(0).getDate("ACTFINISH").before(before));
		// WA2 already had a finish, so the action keeps that value unchanged.
		assertEquals("2024-01-02 03:04:05", wos.getMbo(1).getString("ACTFINISH"));
		assertEquals(1, count("WORKORDER", "WONUM = 'WA1' AND ACTFINISH IS NOT NULL"));
	}
}
