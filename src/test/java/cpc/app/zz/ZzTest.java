/*
 * Covers two custom business objects. The first is a MOC control form that derives its department,
 * target date, extension data and registration number from the fields set on it, and keeps its
 * collaboration records in step on save and delete. The second is a temporary-input object that
 * binds an attribute to an ALN or table domain, so that getList returns that domain's rows. Each
 * check reads back either field values or row counts.
 */
package cpc.app.zz;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class ZzTest {

	@Test
	public void controlFormNumbersTheExtensionAndRebuildsItsReviewers() throws Exception {
		sql("INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('U10', 'U10', 'U10', 'M70')",
				"INSERT INTO PERSON (PERSONID, DISPLAYNAME, TITLE, STATUS, F_DEPT) VALUES ('U10', 'U10', 'P03', 'ACTIVE', '10L2'),"
						+ " ('P10C', 'C', 'P03', 'ACTIVE', '10L2'), ('P10D', 'D', 'P03', 'ACTIVE', '10S2'), ('P10E', 'E', 'P03', 'ACTIVE', '8R00')",
				"INSERT INTO F_DEPT (DEPTID, PLANTID) VALUES ('10L2', '10L0'), ('10S1', '10S0')",
				"INSERT INTO SR (TICKETID, F_APPNAME, STATUS, F_PPDATE1, F_PPDATE2) VALUES ('T10C1', 'MOCRQ', 'WACTING',"
						+ " '2024-03-01 00:00:00', '2024-06-01 00:00:00')",
				"INSERT INTO ZZ_MOC_COLL_RECORD (TICKETID, CRITEM, F_DEPT, F_PLANNER) VALUES ('T10C1', 'k', '10L2', 'P10C'),"
						+ " ('T10C1', 'k', '8R00', 'P10E'), ('T10C1', 'k', '10S1', 'P10D'), ('T10C1', 'k', '10L2', 'P10C')");
		// The set is opened for user U10 with a where clause that matches nothing, so add starts a
		// blank form. Its REPORT_DEPTID matches the department of U10's person record, 10L2.
		MboSetRemote forms = set("ZZ_MOC_CTR_FORM", null, "1=0", "U10");
		MboRemote form = forms.add();
		assertEquals("10L2", form.getString("REPORT_DEPTID"));
		form.setValue("MOCNUM", "M10-01");
		form.setValue("REPORT_TYPE", "E");
		form.setValue("ZZ_PERCOMPDATE", "2024-09-30");
		// After TICKETID is set, MOC_TARGETDATE holds the ZZ_PERCOMPDATE value at midnight and
		// LAST_EXTEND_DATE matches the request's F_PPDATE2. EXTEND_COUNT comes out as 3 for this
		// request.
		form.setValue("TICKETID", "T10C1");
		assertEquals("2024-09-30 00:00:00", form.getString("MOC_TARGETDATE"));
		assertEquals("2024-06-01 00:00:00", form.getString("LAST_EXTEND_DATE"));
		assertEquals("3", form.getString("EXTEND_COUNT"));
		// For report type E the number joins MOCNUM, the type and the extension count with
		// hyphens: M10-01 plus E plus 3 gives M10-01-E-3.
		assertEquals("M10-01-E-3", form.getString("MOC_CTR_REGNO"));
		form.setValue("REPORT_TYPE", "R");
		// Type R replaces the count with today's date as yyyyMMdd. Switching back to E restores
		// the count form, so the number is rebuilt on every change of type.
		assertEquals("M10-01-R-" + new SimpleDateFormat("yyyyMMdd").format(new Date()), form.getString("MOC_CTR_REGNO"));
		form.setValue("REPORT_TYPE", "E");
		assertEquals("M10-01-E-3", form.getString("MOC_CTR_REGNO"));
		forms.save();
		assertEquals(1, count("ZZ_MOC_CTR_FORM", "MOC_CTR_REGNO = 'M10-01-E-3' AND UPDATEBY = 'U10' AND UPDATEDATE IS NOT NULL"));
		// After the save exactly two collaboration rows carry the number. One is a single 10L2 row
		// with planner P10C, even though the request listed that pair twice. The other is a 10S1
		// row whose planner is null, even though P10D was given for it.
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "MOC_CTR_REGNO = 'M10-01-E-3' AND F_DEPT = '10L2' AND F_PLANNER = 'P10C'"));
		assertEquals(1, count("ZZ_MOC_COLL_RECORD", "MOC_CTR_REGNO = 'M10-01-E-3' AND F_DEPT = '10S1' AND F_PLANNER IS NULL"));
		assertEquals(2, count("ZZ_MOC_COLL_RECORD", "MOC_CTR_REGNO = 'M10-01-E-3'"));

		// Reloaded by its number, the form refuses a change of TICKETID, and setValue fails with
		// the readonly key.
		forms = set("ZZ_MOC_CTR_FORM", null, "MOC_CTR_REGNO = 'M10-01-E-3'");
		form = forms.getMbo(0);
		try {
			form.setValue("TICKETID", "T10C2");
			fail("the request of a numbered form was changed");
		} catch (MXApplicationException e) {
			assertEquals("readonly", e.getErrorKey());
		}
		// Deleting the form and saving removes every collaboration row that carries its number.
		form.delete();
		forms.save();
		assertEquals(0, count("ZZ_MOC_COLL_RECORD", "MOC_CTR_REGNO = 'M10-01-E-3'"));
	}

	@Test
	public void tempInputTakesTheListOfAnAlnOrTableDomain() throws Exception {
		// An ALN domain with two values, registered in MAXDOMAIN with type ALN.
		sql("INSERT INTO MAXDOMAIN (DOMAINID, DOMAINTYPE) VALUES ('T10YN', 'ALN')",
				"INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION) VALUES ('T10YN', 'Y', '是'), ('T10YN', 'N', '否')");
		// The cast holds only if the ZZ_TEMP_INPUTS set creates ZzTempInputs objects.
		ZzTempInputs inputs = (ZzTempInputs) set("ZZ_TEMP_INPUTS", null, null).add();
		inputs.setAttributeALNDomain("STATUS", "T10YN");
		MboSetRemote list = inputs.getList("STATUS");
		// The list holds the two ALNDOMAIN rows of T10YN and nothing else.
		assertEquals(2, list.count());
		assertEquals("T10YN", list.getMbo(0).getString("DOMAINID"));
		sql("INSERT INTO MAXDOMAIN (DOMAINID, DOMAINTYPE) VALUES ('T10DEPT', 'TABLE')",
				"INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, LISTWHERECLAUSE) VALUES ('T10DEPT', 'F_DEPT', 'deptid like ''T10%''')",
				"INSERT INTO F_DEPT (DEPTID) VALUES ('T10D1'), ('T10D2')");
		// For a table domain the list comes from the domain's object, F_DEPT, filtered by
		// LISTWHERECLAUSE. Only T10D1 and T10D2 start with T10, which gives the count of 2.
		inputs.setAttributeDomain("LOCATION", "T10DEPT", new String[] {"deptid"}, new String[] {"LOCATION"});
		assertEquals(2, inputs.getList("LOCATION").count());
		try {
			// A domain id that has no MAXDOMAIN row is refused with an application error whose
			// first parameter names that id.
			inputs.setAttributeALNDomain("STATUS", "T10NONE");
			fail("a missing domain was taken");
		} catch (MXApplicationException e) {
			assertEquals("domainId =「T10NONE」不存在", e.getParameters()[0]);
		}
	}
}
