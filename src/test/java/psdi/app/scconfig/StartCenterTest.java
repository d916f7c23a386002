package psdi.app.scconfig;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboSetRemote;

public class StartCenterTest {

	@Test
	public void deletingAPortletDeletesItsMocInboxColumns() throws Exception {
		sql("INSERT INTO LAYOUT (LAYOUTID, PORTLETID) VALUES (914001, 'MOCINBXCONFIG'), (914002, 'MOCINBXCONFIG')",
				"INSERT INTO MOCINBXCONFIG (LAYOUTID, INBXCOLUMN) VALUES (914001, 'app'), (914001, 'description'), (914002, 'app')");
		MboSetRemote layouts = set("LAYOUT", null, "layoutid = 914001");
		assertTrue(layouts.getMbo(0) instanceof CustLayout);
		layouts.getMbo(0).delete();
		layouts.save();
		assertEquals(0, count("LAYOUT", "LAYOUTID = 914001"));
		assertEquals(0, count("MOCINBXCONFIG", "LAYOUTID = 914001"));
		assertEquals(1, count("MOCINBXCONFIG", "LAYOUTID = 914002"));
	}
}
