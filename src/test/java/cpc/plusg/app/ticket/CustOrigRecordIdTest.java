/*
 * Checks that setting ORIGRECORDID on a request copies the work order's F_DEPT only when the
 * request is opened in the ZZ_REPNIKRQ application; a request opened in plain SR keeps F_DEPT
 * empty.
 */
package cpc.plusg.app.ticket;

import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;

public class CustOrigRecordIdTest {

	@Test
	public void repairRequestTakesTheDepartmentOfItsWorkOrder() throws Exception {
		sql("INSERT INTO WORKORDER (WONUM, SITEID, F_DEPT) VALUES ('WO1', 'M70', '7727')");
		MboRemote repair = set("SR", "ZZ_REPNIKRQ", "1=0").add();
		repair.setValue("ORIGRECORDID", "WO1");
		assertEquals("7727", repair.getString("F_DEPT"));

		MboRemote plain = set("SR", "SR", "1=0").add();
		plain.setValue("ORIGRECORDID", "WO1");
		assertEquals("", plain.getString("F_DEPT"));
	}
}
