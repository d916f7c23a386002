/*
 * Checks that saving attachments on a MOC service request sets flags by DOCTYPE. '2變更管理會議' sets
 * SR.ZZ_MOC_ATTACH_MEETING and '4變更結案查核' sets ZZ_MOC_CLOSURE_FORM.ATTACH_CHECKLIST, while a third
 * type sets neither. It also checks that deleting the meeting attachment clears only its own flag.
 */
package cpc.app.doclink;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class CustDoclinksTest {

	@Test
	public void mocAttachmentsRaiseAndClearTheirCheckpoints() throws Exception {
		sql("INSERT INTO SR (TICKETUID, TICKETID, F_APPNAME, ZZ_MOC_PRECOMPDAYS) VALUES (9201, 'MK1', 'MOCRQ', 30)",
				"INSERT INTO ZZ_MOC_CLOSURE_FORM (TICKETID) VALUES ('MK1')");
		MboSetRemote mocs = set("SR", "MOCRQ", "TICKETID = 'MK1'");
		MboSetRemote docs = mocs.getMbo(0).getMboSet("DOCLINKS");
		MboRemote meeting = docs.add();
		meeting.setValue("DOCTYPE", "2變更管理會議");
		docs.add().setValue("DOCTYPE", "4變更結案查核");
		docs.add().setValue("DOCTYPE", "其他");
		docs.save();
		mocs.save();
		assertEquals(3, count("DOCLINKS", "OWNERTABLE = 'SR' AND OWNERID = 9201"));
		assertEquals(1, count("SR", "TICKETID = 'MK1' AND ZZ_MOC_ATTACH_MEETING = 1 AND ZZ_MOC_ATTACH_DRAFT = 0"));
		assertEquals(1, count("ZZ_MOC_CLOSURE_FORM", "TICKETID = 'MK1' AND ATTACH_CHECKLIST = 1"));

		mocs = set("SR", "MOCRQ", "TICKETID = 'MK1'");
		docs = mocs.getMbo(0).getMboSet("DOCLINKS");
		for (int i = 0; docs.getMbo(i) != null; i++) {
			if ("2變更管理會議".equals(docs.getMbo(i).getString("DOCTYPE"))) {
				docs.getMbo(i).delete();
			}
		}
		mocs.save();
		assertEquals(2, count("DOCLINKS", "OWNERTABLE = 'SR' AND OWNERID = 9201"));
		assertEquals(1, count("SR", "TICKETID = 'MK1' AND ZZ_MOC_ATTACH_MEETING = 0"));
		// The checklist attachment is still there, so its flag stays 1.
		assertEquals(1, count("ZZ_MOC_CLOSURE_FORM", "TICKETID = 'MK1' AND ATTACH_CHECKLIST = 1"));
	}
}
