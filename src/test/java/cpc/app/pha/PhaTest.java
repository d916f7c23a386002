/*
 * Exercises the HAZOP record objects through the host: the LOPA product of factors, the severity
 * and occurrence risk grading, the master descriptions shown for failures and causes, and the
 * delete that clears a node's whole tree. Rows are made either by adding to a set opened with the
 * where clause 1=0, which fetches nothing, or by raw SQL inserts. Derived fields are then read
 * back through the Mbo API, or rows are counted directly in the database.
 */
package cpc.app.pha;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class PhaTest {

	@Test
	public void lopaMultipliesItsFactorsIntoTheIntermediateProbability() throws Exception {
		MboRemote lopa = set("ZZ_HAZOP_REC_LOPA", null, "1=0").add();
		for (String factor : new String[] { "PROBABILITY", "FACTOR_PTR", "FACTOR_PP", "FACTOR_P1", "GENERAL_DESIGN_VAL", "BPCS_VAL",
				"ALARM_VAL", "MITIGATION_VAL", "IPL_VAL" }) {
			// All nine factors at 1.0 give a product of 1, which the next assertion expects as the
			// text 1.00E0.
			lopa.setValue(factor, 1.0);
		}
		assertEquals("1.00E0", lopa.getString("PROBABILITY_INTER"));
		lopa.setValue("PROBABILITY", 0.1);
		lopa.setValue("IPL_VAL", 0.01);
		// Worked: 0.1 × 0.01 with every other factor at 1 is 0.001, expected as 1.0E-3; the text
		// carries one decimal here but two for the 1.0 case above.
		assertEquals("1.0E-3", lopa.getString("PROBABILITY_INTER"));
		lopa.setValue("IPL_VAL", 0.5);
		// 0.1 × 0.5 = 0.05, expected as 5.0E-2.
		assertEquals("5.0E-2", lopa.getString("PROBABILITY_INTER"));
		lopa.setValue("BPCS_VAL", 0.0);
		// A zero factor leaves the result null instead of a zero product.
		assertTrue(lopa.isNull("PROBABILITY_INTER"));
	}

	@Test
	public void impactRiskFollowsSeverityAndOccurrence() throws Exception {
		MboRemote impact = set("ZZ_HAZOP_REC_IMPACT", null, "1=0").add();
		impact.setValue("IMPACT_S_SEVERITY", "E");
		// Severity E alone turns ISLOPA on, while the risk stays null until an occurrence is set
		// as well.
		assertTrue(impact.getBoolean("ISLOPA"));
		assertTrue(impact.isNull("IMPACT_SAFETY_RISK"));
		impact.setValue("IMPACT_S_OCCURRENCE", "3");
		// Severity E with occurrence 3 grades as 4; production loss A with 2 below grades as 1.
		assertEquals("4", impact.getString("IMPACT_SAFETY_RISK"));
		impact.setValue("ACTION_P_SEVERITY", "A");
		impact.setValue("ACTION_P_OCCURRENCE", "2");
		assertEquals("1", impact.getString("ACTION_PRDLOSS_RISK"));
		impact.setValue("IMPACT_S_SEVERITY", "C");
		// Moving to severity C with the same occurrence 3 gives 2, and ISLOPA is re-evaluated and
		// turns off.
		assertEquals("2", impact.getString("IMPACT_SAFETY_RISK"));
		assertTrue(!impact.getBoolean("ISLOPA"));
	}

	@Test
	public void failureAndCauseShowTheirMasterDescriptionFirst() throws Exception {
		// The failure points at guideword G10; cause -10 has a master code and no own description,
		// cause -11 has only its own description.
		sql("INSERT INTO ZZ_HAZOP_GUIDEWORD (GUIDEWORD, DESCRIPTION) VALUES ('G10', '過多')",
				"INSERT INTO ZZ_HAZOP_CAUSE (CAUSE, DESCRIPTION) VALUES ('C10', '閥門故障')",
				"INSERT INTO ZZ_HAZOP_REC_FAILURE (ZZ_HAZOP_REC_NODEID, GUIDEWORD, DESCRIPTION) VALUES (-10, 'G10', '流量')",
				"INSERT INTO ZZ_HAZOP_REC_CAUSE (ZZ_HAZOP_REC_FAILUREID, CAUSE, DESCRIPTION) VALUES (-10, 'C10', NULL),"
						+ " (-11, NULL, '人為疏失')");
		// FAILURE_DESC joins the guideword's master description and the failure's own description
		// with a colon.
		assertEquals("過多:流量", set("ZZ_HAZOP_REC_FAILURE", null, "ZZ_HAZOP_REC_NODEID = -10").getMbo(0).getString("FAILURE_DESC"));
		MboSetRemote causes = set("ZZ_HAZOP_REC_CAUSE", null, "ZZ_HAZOP_REC_FAILUREID IN (-10, -11)");
		// Descending id puts -10, the cause with a master code, at index 0.
		causes.setOrderBy("ZZ_HAZOP_REC_FAILUREID DESC");
		assertEquals("閥門故障", causes.getMbo(0).getString("CAUSE_DESC"));
		// Without a master code the row's own description is shown instead.
		assertEquals("人為疏失", causes.getMbo(1).getString("CAUSE_DESC"));
	}

	@Test
	public void deletingANodeDeletesEverythingUnderIt() throws Exception {
		MboSetRemote nodes = set("ZZ_HAZOP_REC_NODE", null, "1=0");
		MboRemote node = nodes.add();
		node.setValue("DESCRIPTION", "N10");
		// Builds one chain node, failure, cause, impact, LOPA through the relationships; saving
		// only the node set must still write the LOPA row, as the count below checks.
		MboRemote lopa = node.getMboSet("ZZ_HAZOP_REC_FAILURE").add().getMboSet("ZZ_HAZOP_REC_CAUSE").add()
				.getMboSet("ZZ_HAZOP_REC_IMPACT").add().getMboSet("ZZ_HAZOP_REC_LOPA").add();
		// PROBABILITY_INTER is set to the text L10 only as a marker for finding this row later.
		lopa.setValue("PROBABILITY_INTER", "L10");
		nodes.save();
		assertEquals(1, count("ZZ_HAZOP_REC_LOPA", "PROBABILITY_INTER = 'L10'"));
		// Reopens the node from the database so the ids assigned at save can be read.
		nodes = set("ZZ_HAZOP_REC_NODE", null, "DESCRIPTION = 'N10'");
		long nodeId = nodes.getMbo(0).getLong("ZZ_HAZOP_REC_NODEID");
		long failureId = nodes.getMbo(0).getMboSet("ZZ_HAZOP_REC_FAILURE").getMbo(0).getLong("ZZ_HAZOP_REC_FAILUREID");
		// Only the node is deleted; the counts below expect its failure, cause and LOPA rows to go
		// with it.
		nodes.getMbo(0).delete();
		nodes.save();
		assertEquals(0, count("ZZ_HAZOP_REC_NODE", "DESCRIPTION = 'N10'"));
		assertEquals(0, count("ZZ_HAZOP_REC_FAILURE", "ZZ_HAZOP_REC_NODEID = " + nodeId));
		assertEquals(0, count("ZZ_HAZOP_REC_CAUSE", "ZZ_HAZOP_REC_FAILUREID = " + failureId));
		assertEquals(0, count("ZZ_HAZOP_REC_LOPA", "PROBABILITY_INTER = 'L10'"));
	}
}
