/*
 * Checks that a saved inspection report keeps its location read-only and cannot be deleted while
 * it points at a request. The error returns the request number as its first parameter, and a
 * report without a request deletes normally.
 */
package cpc.app.f_inspreport;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class CustF_InspReportTest {

	@Test
	public void reportLinkedToARequestIsKept() throws Exception {
		sql("INSERT INTO F_INSPREPORT (WONUM, LOCATION, SRNUM) VALUES ('WI1', 'LI1', 'SI9'), ('WI1', 'LI2', NULL)");
		MboSetRemote reports = set("F_INSPREPORT", null, "WONUM = 'WI1'");
		// Ordering by LOCATION puts LI1, the row linked to request SI9, at index 0.
		reports.setOrderBy("LOCATION");
		try {
			reports.getMbo(0).setValue("LOCATION", "LI3");
			fail("a saved report's location changed");
		} catch (MXApplicationException e) {
			assertEquals("readonly", e.getErrorKey());
		}
		try {
			reports.getMbo(0).delete();
			fail("a report linked to a request was deleted");
		} catch (MXApplicationException e) {
			assertEquals("NoDeleteWithSR", e.getErrorKey());
			assertEquals("SI9", e.getParameters()[0]);
		}
		reports.getMbo(1).delete();
		reports.save();
		// Only the LI2 row, which has a NULL SRNUM, was removed, so one report remains for WI1.
		assertEquals(1, count("F_INSPREPORT", "WONUM = 'WI1'"));
	}
}
