/*
 * Checks the asset-status lines of a work order. A new line pre-fills its fields from the work
 * order, its source request, its asset and its failure reports. The save checks the order of the
 * ISO dates, rejects a second line for the same location, and requires a location at the expected
 * hierarchy level. A valid save writes ISO1 back to the request's F_STOPSTART. The second test
 * covers adding a line for the parent location's asset and copying the asset's managed items into
 * F_WOMI.
 */
package cpc.app.f_assetstatus;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class CustF_AssetStatusTest {

	/**
	 * Expects save to fail with exactly this error key. fail() throws an AssertionError, not
	 * MXApplicationException, so a save that succeeds is not swallowed by the catch.
	 */
	private static void refused(MboSetRemote wos, String key) throws Exception {
		try {
			wos.save();
			fail("an asset status was saved past " + key);
		} catch (MXApplicationException e) {
			assertEquals(key, e.getErrorKey());
		}
	}

	@Test
	public void addTakesTheWorkOrderRequestAndAssetAndSaveChecksAndFeedsTheRequest() throws Exception {
		sql("INSERT INTO SR (TICKETID, F_APPNAME, F_DEPT, STATUS, F_STOPSTART) VALUES ('S7S1', 'SR', '7720', 'INPROG', '2024-02-01 08:00:00')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, LOCATION, FAILURECODE) VALUES ('A7S', 'M70', 'L7-SA', 'FC7')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, CLASSSTRUCTUREID) VALUES ('L7-SA', 'M70', 'CS7S'), ('L7-SB', 'M70', 'CS7B')",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, HIERARCHYPATH) VALUES ('CS7S', 'PLANT \\ UNIT'), ('CS7B', NULL)",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, ASSETNUM, ORIGRECORDCLASS, ORIGRECORDID, F_MAINTSTART, F_MAINTEND)"
						+ " VALUES ('W7S1', 'M70', 'L7-S', 'A7S', 'SR', 'S7S1', '2024-02-02 08:00:00', '2024-02-03 08:00:00')",
				"INSERT INTO FAILUREREPORT (WONUM, SITEID, FAILURECODE, TYPE) VALUES ('W7S1', 'M70', 'PB7', 'PROBLEM'), ('W7S1', 'M70', 'CA7', 'CAUSE')");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM = 'W7S1'");
		MboRemote status = wos.getMbo(0).getMboSet("F_ASSETSTATUS").add();
		// SRNUM comes from the work order's ORIGRECORDID, and ISO1 from that request's
		// F_STOPSTART.
		assertEquals("S7S1", status.getString("SRNUM"));
		assertEquals("2024-02-01 08:00:00", status.getString("ISO1"));
		// The work order's location is L7-S, but the line takes L7-SA, the location of asset A7S.
		assertEquals("L7-SA", status.getString("LOCATION"));
		assertEquals("FC7", status.getString("FAILURECODE"));
		// Problem and cause codes are chosen from the two FAILUREREPORT rows by their TYPE,
		// PROBLEM and CAUSE.
		assertEquals("PB7", status.getString("PROBLEMCODE"));
		assertEquals("CA7", status.getString("CAUSECODE"));
		assertEquals("2024-02-02 08:00:00", status.getString("ISO3"));
		assertFalse(status.isNull("STARTDATE"));

		// ISO4 is later than ISO5 here, so the save is refused. Moving ISO4 back before ISO5 lets
		// it through.
		status.setValue("ISO5", "2024-02-04 08:00:00");
		status.setValue("ISO4", "2024-02-05 08:00:00");
		refused(wos, "ISODateNotInOrder");
		status.setValue("ISO4", "2024-02-03 08:00:00");
		status.setValue("ISO1", "2024-02-01 07:00:00");
		wos.save();
		assertEquals(1, count("F_ASSETSTATUS", "WONUM = 'W7S1' AND SRNUM = 'S7S1' AND LOCATION = 'L7-SA' AND ASSETNUM = 'A7S'"));
		assertEquals(1, count("SR", "TICKETID = 'S7S1' AND F_STOPSTART = '2024-02-01 07:00:00'"));

		// A second line again defaults to location L7-SA, which gives a duplicate key. Switching
		// it to L7-SB, whose class structure has a NULL HIERARCHYPATH, fails the location-level
		// check instead.
		MboRemote second = wos.getMbo(0).getMboSet("F_ASSETSTATUS").add();
		refused(wos, "duplicatekey");
		second.setValue("LOCATION", "L7-SB");
		refused(wos, "NotLevel6Location");
	}

	@Test
	public void upperLocationsAssetGetsALineAndManagedItemsAreCopied() throws Exception {
		sql("INSERT INTO LOCATIONS (LOCATION, SITEID, CLASSSTRUCTUREID) VALUES ('L7-U1', 'M70', 'CS7U'), ('L7-U0', 'M70', 'CS7U')",
				"INSERT INTO CLASSSTRUCTURE (CLASSSTRUCTUREID, HIERARCHYPATH) VALUES ('CS7U', 'PLANT \\ UNIT')",
				"INSERT INTO LOCHIERARCHY (LOCATION, PARENT, SYSTEMID, SITEID) VALUES ('L7-U1', 'L7-U0', 'SYS7', 'M70'), ('L7-U0', NULL, 'SYS7', 'M70')",
				"INSERT INTO ASSET (ASSETNUM, SITEID, LOCATION) VALUES ('A7U0', 'M70', 'L7-U0'), ('A7U1', 'M70', 'L7-U1')",
				"INSERT INTO F_AMMI (ASSETNUM, SUBUNIT, MI, ITEMNUM) VALUES ('A7U1', 'SU7', 'MI71', 'IT71'), ('A7U1', 'SU7', 'MI72', 'IT72')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, ASSETNUM) VALUES ('W7U1', 'M70', 'L7-U1', 'A7U1'), ('W7U2', 'M70', 'L7-U0', NULL)");
		MboSetRemote wos = set("WORKORDER", "PLUSGWO", "WONUM IN ('W7U1', 'W7U2')");
		// Ordering by WONUM makes index 0 W7U1 and index 1 W7U2.
		wos.setOrderBy("WONUM");
		CustF_AssetStatus status = (CustF_AssetStatus) wos.getMbo(0).getMboSet("F_ASSETSTATUS").add();
		status.copyAssetMI(set("F_AMMI", null, "ASSETNUM = 'A7U1'"));
		// L7-U1's parent in LOCHIERARCHY is L7-U0, so one line is added, for asset A7U0, which
		// sits at that parent.
		assertEquals(1, status.addUpperLocation());
		try {
			((CustF_AssetStatus) wos.getMbo(1).getMboSet("F_ASSETSTATUS").add()).addUpperLocation();
			fail("a location without a parent gave an upper location");
		} catch (MXApplicationException e) {
			assertEquals("NotLevel6Location", e.getErrorKey());
		}
		// The failed line on W7U2 is deleted and taken out of the set, so the save below writes
		// only W7U1's lines.
		wos.getMbo(1).getMboSet("F_ASSETSTATUS").getMbo(0).delete();
		wos.getMbo(1).getMboSet("F_ASSETSTATUS").remove();
		wos.save();
		assertEquals(1, count("F_ASSETSTATUS", "WONUM = 'W7U1' AND LOCATION = 'L7-U0' AND ASSETNUM = 'A7U0'"));
		assertEquals(2, count("F_WOMI", "SUBUNIT = 'SU7' AND MI IN ('MI71', 'MI72') AND F_ASSETSTATUSID = "
				+ "(SELECT F_ASSETSTATUSID FROM F_ASSETSTATUS WHERE WONUM = 'W7U1' AND LOCATION = 'L7-U1')"));
	}
}
