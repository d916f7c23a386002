/*
 * Exercises the start center loader in both directions. Loading turns a template's XML
 * presentation into SCCONFIG, LAYOUT and the per-portlet child tables for a group, keeping only
 * what the user may use. Saving writes a configured start center back into its template's XML,
 * together with MAXLABELS rows keyed by content id. Further tests cover repeated content ids,
 * labels outside the base language, the blank-label marker, web client properties and the cascade
 * from a deleted layout to its MOC inbox columns. The load tests also check that the server
 * security context is back to NONE afterwards.
 */
package psdi.app.scconfig;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class StartCenterTest {

	/**
	 * Each call gets a new loader under the system user's info.
	 */
	private static StartCenterLoader loader() throws Exception {
		return new StartCenterLoader(MXServer.getMXServer().getSystemUserInfo());
	}

	@Test
	public void groupTemplateIsLoadedWithLabelsQueriesAndReportsTheUserMayUse() throws Exception {
		// MAXADMIN belongs to SCGRP1, which may use SCWOTRACK and report r1. SCNOAPP has a public
		// query but no grant, and r2 has no report grant. The label row for 9141P1 supplies that
		// bulletin board's description.
		sql("INSERT INTO GROUPUSER (USERID, GROUPNAME) VALUES ('MAXADMIN', 'SCGRP1')",
				"INSERT INTO APPLICATIONAUTH (GROUPNAME, APP) VALUES ('SCGRP1', 'SCWOTRACK')",
				"INSERT INTO QUERY (APP, CLAUSENAME, OWNER, ISPUBLIC) VALUES ('SCWOTRACK', 'MYWO', 'U1', 1), ('SCNOAPP', 'MYWO', 'U1', 1)",
				"INSERT INTO REPORT (REPORTNAME, APPNAME) VALUES ('r1', 'SCWOTRACK'), ('r2', 'SCWOTRACK')",
				"INSERT INTO REPORTAUTH (REPORTNAME, APPNAME, GROUPNAME) VALUES ('r1', 'SCWOTRACK', 'SCGRP1')",
				"INSERT INTO MAXLABELS (ID, APP, PROPERTY, VALUE) VALUES ('9141P1', 'STARTCNTR', 'label', 'Bulletins')",
				"INSERT INTO MAXGROUP (GROUPNAME, SCTEMPLATEID) VALUES ('SCG1', 914100)",
				"INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914100, '<startcenter contentuid=\"9141\" description=\"Ops\" layout=\"EQ\">"
						+ "<bulletinboard portletid=\"BBOARD\" contentuid=\"9141P1\" description=\"News\" ordernum=\"1\" columnnum=\"1\"/>"
						+ "<inbox portletid=\"INBXCONFIG\" contentuid=\"9141P2\" description=\"Inbox\" ordernum=\"2\" columnnum=\"1\">"
						+ "<attribute contentuid=\"9141P2description\" inbxcolumn=\"description\" description=\"Desc\" ordernum=\"1\" display=\"1\"/></inbox>"
						+ "<resultset portletid=\"RSCONFIG\" contentuid=\"9141P3\" queryapp=\"SCWOTRACK\" queryclausename=\"MYWO\" queryowner=\"U1\">"
						+ "<attribute querycolumn=\"WONUM\" description=\"WO\" display=\"1\"/><attribute querycolumn=\"WONUM\" description=\"dup\"/>"
						+ "<portletdisplay expression=\"GT\" expvalue=\"5\" color=\"RED\"/></resultset>"
						+ "<quickinsert portletid=\"actionscfg\" contentuid=\"9141P7\"><action contentuid=\"9141P7a\" app=\"SCWOTRACK\""
						+ " optionname=\"INSERT\" description=\"New\" ordernum=\"1\"/></quickinsert>"
						+ "<favoriteapplications portletid=\"FACONFIG\" contentuid=\"9141P8\"><application app=\"SCWOTRACK\" ordernum=\"1\"/>"
						+ "</favoriteapplications><kpilist portletid=\"KPILCONFIG\" contentuid=\"9141P9\"><kpi kpiname=\"K1\"/></kpilist>"
						+ "<kpigraph portletid=\"KPIGCONFIG\" contentuid=\"9141P10\" charttype=\"BAR\"><kpi kpiname=\"K1\"/></kpigraph>"
						+ "<zz_custom portletid=\"ZZCONFIG\" contentuid=\"9141P11\"/>"
						+ "<plusaresultset portletid=\"plusarscfg\" contentuid=\"9141P12\" queryapp=\"SCWOTRACK\" queryclausename=\"MYWO\""
						+ " queryowner=\"U1\"><attribute querycolumn=\"ASSETNUM\" description=\"Asset\"/></plusaresultset>"
						+ "<resultset portletid=\"RSCONFIG\" contentuid=\"9141P4\" queryapp=\"SCNOAPP\" queryclausename=\"MYWO\" queryowner=\"U1\">"
						+ "<attribute querycolumn=\"WONUM\" description=\"WO\"/></resultset>"
						+ "<mocinbox portletid=\"MOCINBXCONFIG\" contentuid=\"9141P6\" description=\"MOC\" ordernum=\"3\" columnnum=\"2\">"
						+ "<attribute contentuid=\"9141P6app\" inbxcolumn=\"app\" description=\"App\" ordernum=\"1\" display=\"1\"/></mocinbox>"
						+ "<reportlist portletid=\"REPLISTCFG\" contentuid=\"9141P5\"><report reportname=\"r1\" appname=\"SCWOTRACK\"/>"
						+ "<report reportname=\"r2\" appname=\"SCWOTRACK\"/></reportlist></startcenter>')");
		// The group's SCTEMPLATEID selects template 914100. The resulting config records group
		// SCG1, the loading user, and the template's description and layout.
		loader().loadStartCenterForUser("SCG1");
		MboRemote config = set("SCCONFIG", null, "sctemplateid = 914100").getMbo(0);
		assertEquals("SCG1 MAXADMIN Ops EQ", config.getString("GROUPNAME") + " " + config.getString("USERID") + " "
				+ config.getString("DESCRIPTION") + " " + config.getString("LAYOUT"));
		// The template's contentuid 9141 is not copied; the config gets a 36-character id instead.
		assertEquals(36, config.getString("CONTENTUID").length());
		String portlets = "SCCONFIGID = " + config.getLong("SCCONFIGID");
		// Twelve portlet elements in the XML give twelve LAYOUT rows, including the zz_custom one
		// and the result set on SCNOAPP.
		assertEquals(12, count("LAYOUT", portlets));
		// The bulletin board takes its description from MAXLABELS instead of the XML's News, and
		// it also gets a new 36-character content id.
		assertEquals(1, count("LAYOUT", portlets + " AND PORTLETID = 'BBOARD' AND DESCRIPTION = 'Bulletins' AND LEN(CONTENTUID) = 36"));
		// The result set on SCNOAPP still gets a layout row, but with its query app and clause
		// left null, since SCGRP1 has no grant for that app.
		assertEquals(1, count("LAYOUT", portlets + " AND PORTLETID = 'RSCONFIG' AND QUERYAPP IS NULL AND QUERYCLAUSENAME IS NULL"));
		String children = " IN (SELECT LAYOUTID FROM LAYOUT WHERE " + portlets + ")";
		assertEquals(1, count("INBXCONFIG", "INBXCOLUMN = 'description' AND DISPLAY = 1 AND LAYOUTID" + children));
		// Only one WONUM row described WO exists, so the attribute under the SCNOAPP result set is
		// not stored. The plusaresultset attribute also lands in RSCONFIG.
		assertEquals(1, count("RSCONFIG", "QUERYCOLUMN = 'WONUM' AND DESCRIPTION = 'WO' AND LAYOUTID" + children));
		assertEquals(1, count("RSCONFIG", "QUERYCOLUMN = 'ASSETNUM' AND LAYOUTID" + children));
		// MOC inbox columns go to their own table, under the layout row of the MOCINBXCONFIG
		// portlet.
		assertEquals(1, count("MOCINBXCONFIG", "INBXCOLUMN = 'app' AND LAYOUTID IN (SELECT LAYOUTID FROM LAYOUT WHERE " + portlets
				+ " AND PORTLETID = 'MOCINBXCONFIG')"));
		assertEquals(1, count("PORTLETDISPLAY", "EXPRESSION = 'GT' AND COLOR = 'RED' AND LAYOUTID" + children));
		assertEquals(1, count("ACTIONSCFG", "OPTIONNAME = 'INSERT' AND LAYOUTID" + children));
		assertEquals(1, count("FACONFIG", "APP = 'SCWOTRACK' AND LAYOUTID" + children));
		assertEquals(1, count("KPILCONFIG", "KPINAME = 'K1' AND LAYOUTID" + children));
		// The chart type is kept on the kpigraph's layout row, and its kpi goes to KPIGCONFIG.
		assertEquals(1, count("KPIGCONFIG", "KPINAME = 'K1' AND LAYOUTID IN (SELECT LAYOUTID FROM LAYOUT WHERE CHARTTYPE = 'BAR' AND " + portlets + ")"));
		// Only r1 is stored for the report list, because r2 has no REPORTAUTH row for SCGRP1.
		assertEquals(1, count("REPORTLISTCFG", "LAYOUTID" + children));
		assertEquals(1, count("REPORTLISTCFG", "REPORTNAME = 'r1' AND LAYOUTID" + children));

		// Loading the template again for SCG1, which already has a config from it, returns -1.
		assertEquals(-1, loader().loadStartCenterFromTemplate("914100", "SCG1", false));
		// After the load, the loader must leave the server security context at NONE.
		assertEquals(MXServer.SecurityContextFlag.NONE, MXServer.getMXServer().getSecurityContext());
	}

	@Test
	public void templateWithARepeatedContentIdIsRefused() throws Exception {
		// Two portlets share the content id 9143P1.
		sql("INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914101, '<startcenter contentuid=\"9143\" description=\"Dup\">"
				+ "<bulletinboard portletid=\"BBOARD\" contentuid=\"9143P1\"/><bulletinboard portletid=\"BBOARD\" contentuid=\"9143P1\"/>"
				+ "</startcenter>')");
		try {
			loader().loadStartCenterFromTemplate("914101", null, true);
			fail("a template with a repeated content id was loaded");
		} catch (MXApplicationException e) {
			// The error group and the key are checked together as one string.
			assertEquals("startcntr duplicatecuid", e.getErrorGroup() + " " + e.getErrorKey());
		}
		// No config from the refused template is written, and the security context is still reset.
		assertEquals(0, count("SCCONFIG", "SCTEMPLATEID = 914101"));
		assertEquals(MXServer.SecurityContextFlag.NONE, MXServer.getMXServer().getSecurityContext());
	}

	@Test
	public void savedStartCenterIsWrittenBackToItsTemplateWithItsLabels() throws Exception {
		// The template's XML has no portlets. The config has one bulletin board stored without a
		// content id, and a leftover label 9142P9 exists.
		sql("INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914102, '<startcenter contentuid=\"9142\" description=\"Old\" layout=\"EQ\"/>')",
				"INSERT INTO SCCONFIG (SCCONFIGID, SCTEMPLATEID, DESCRIPTION, LAYOUT, CONTENTUID) VALUES"
						+ " (914200, 914102, 'Ops', 'EQ', '0a1b2c3d-0000-0000-0000-000000000001')",
				"INSERT INTO LAYOUT (SCCONFIGID, PORTLETID, DESCRIPTION, ORDERNUM, COLUMNNUM) VALUES (914200, 'BBOARD', 'News', 1, 1)",
				"INSERT INTO MAXLABELS (ID, APP, PROPERTY, VALUE) VALUES ('9142P9', 'STARTCNTR', 'label', 'gone'), ('9142', 'STARTCNTR', 'label', 'Old')");
		// Saving copies the config's description into the template and rebuilds its presentation.
		loader().saveStartCenterXML("914200");
		MboRemote template = set("SCTEMPLATE", null, "sctemplateid = 914102").getMbo(0);
		assertEquals("Ops", template.getString("DESCRIPTION"));
		// The root keeps the template's contentuid 9142, and the portlet gets 9142P1: the root id,
		// then P, then its position counted from 1. Attributes come out in alphabetical order,
		// with empty strings or 0 for unset values, under an XML declaration and with two-space
		// indentation.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><startcenter contentuid=\"9142\" description=\"Ops\" layout=\"EQ\">\n"
				+ "  <bulletinboard charttype=\"\" columnnum=\"1\" contentuid=\"9142P1\" description=\"News\" intobjectname=\"\" legendattributetitle=\"\""
				+ " legendvaluetitle=\"\" minormax=\"\" ordernum=\"1\" portletid=\"BBOARD\" queryapp=\"\" queryclausename=\"\" queryowner=\"\""
				+ " rowstodisplay=\"0\" showchart=\"0\"/>\n</startcenter>", template.getString("PRESENTATION"));
		// Labels are written for the root and for each portlet. The leftover 9142P9, which matches
		// no portlet, is removed.
		assertEquals(1, count("MAXLABELS", "ID = '9142' AND VALUE = 'Ops' AND APP = 'STARTCNTR' AND PROPERTY = 'label'"));
		assertEquals(1, count("MAXLABELS", "ID = '9142P1' AND VALUE = 'News'"));
		assertEquals(0, count("MAXLABELS", "ID = '9142P9'"));

		// Template 914103 has no presentation, only a CONTENTUID of 9144, which becomes the root's
		// contentuid. Config 914202 points at template 0.
		sql("INSERT INTO SCTEMPLATE (SCTEMPLATEID, CONTENTUID) VALUES (914103, '9144')",
				"INSERT INTO SCCONFIG (SCCONFIGID, SCTEMPLATEID, DESCRIPTION, LAYOUT) VALUES (914201, 914103, 'Empty', 'EQ'),"
						+ " (914202, 0, 'No template', 'EQ')");
		loader().saveStartCenterXML("914201");
		assertEquals(1, count("SCTEMPLATE", "SCTEMPLATEID = 914103 AND DESCRIPTION = 'Empty' AND PRESENTATION LIKE '%<startcenter contentuid=\"9144\"%'"));
		// For template id 0 a new template row is created, and its root contentuid is that row's
		// own SCTEMPLATEID.
		loader().saveStartCenterXML("914202");
		assertEquals(1, count("SCTEMPLATE", "DESCRIPTION = 'No template' AND PRESENTATION LIKE '%contentuid=\"' || SCTEMPLATEID || '\"%'"));
	}

	@Test
	public void portletRowsAreSavedUnderTheirPortletWithTheirOwnIds() throws Exception {
		// Both the RSCONFIG and plusarscfg portlets keep their columns in RSCONFIG, told apart by
		// LAYOUTID. The quick insert has two identical WO INSERT actions.
		sql("INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914104, '<startcenter contentuid=\"9145\"/>')",
				"INSERT INTO SCCONFIG (SCCONFIGID, SCTEMPLATEID, DESCRIPTION, LAYOUT) VALUES (914203, 914104, 'Lists', 'EQ')",
				"INSERT INTO LAYOUT (LAYOUTID, SCCONFIGID, PORTLETID, DESCRIPTION) VALUES (914301, 914203, 'RSCONFIG', 'Orders'),"
						+ " (914302, 914203, 'plusarscfg', 'Assets'), (914303, 914203, 'actionscfg', 'Quick')",
				"INSERT INTO ACTIONSCFG (LAYOUTID, APP, OPTIONNAME, DESCRIPTION) VALUES (914303, 'WO', 'INSERT', 'New'), (914303, 'WO', 'INSERT', 'New')",
				"INSERT INTO RSCONFIG (LAYOUTID, QUERYCOLUMN, DESCRIPTION) VALUES (914301, 'WONUM', 'Order'), (914302, 'ASSETNUM', 'Asset'),"
						+ " (914302, 'SITEID', 'Site')");
		loader().saveStartCenterXML("914203");
		String xml = set("SCTEMPLATE", null, "sctemplateid = 914104").getMbo(0).getString("PRESENTATION");
		// Child content ids extend the portlet id with the query column, or with app plus option
		// name for actions. A repeated id gets -1 appended, so the second WO INSERT becomes
		// 9145P3WOINSERT-1.
		assertTrue(xml, xml.contains("contentuid=\"9145P1WONUM\"") && xml.contains("contentuid=\"9145P2ASSETNUM\"")
				&& xml.contains("contentuid=\"9145P2SITEID\"") && xml.contains("contentuid=\"9145P3WOINSERT\"")
				&& xml.contains("contentuid=\"9145P3WOINSERT-1\""));
		// Labels are written for each portlet description and for each child row's description.
		assertEquals(1, count("MAXLABELS", "ID = '9145P2' AND VALUE = 'Assets'"));
		assertEquals(1, count("MAXLABELS", "ID = '9145P2SITEID' AND VALUE = 'Site'"));
	}

	@Test
	public void labelsOutsideTheBaseLanguageAreKeptInTheUsersLanguage() throws Exception {
		// The base label for 9146 is Start with a ZH translation. The config and its bulletin
		// board carry Chinese descriptions.
		sql("INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914105, '<startcenter contentuid=\"9146\" description=\"Start\"/>')",
				"INSERT INTO SCCONFIG (SCCONFIGID, SCTEMPLATEID, DESCRIPTION, LAYOUT) VALUES (914204, 914105, '開始', 'EQ')",
				"INSERT INTO LAYOUT (SCCONFIGID, PORTLETID, DESCRIPTION) VALUES (914204, 'BBOARD', '公告')",
				"INSERT INTO MAXLABELS (MAXLABELSID, ID, APP, PROPERTY, VALUE) VALUES (914401, '9146', 'STARTCNTR', 'label', 'Start')",
				"INSERT INTO L_MAXLABELS (OWNERID, LANGCODE, VALUE) VALUES (914401, 'ZH', '舊')");
		UserInfo chinese = MXServer.getMXServer().getUserInfo("MAXADMIN");
		// The save runs as a user whose language is ZH, a language other than the base one.
		chinese.setLangCode("ZH");
		new StartCenterLoader(chinese).saveStartCenterXML("914204");
		// The template description, its XML and the base label all keep Start. The config's
		// Chinese description replaces only the ZH translation.
		assertEquals(1, count("SCTEMPLATE", "SCTEMPLATEID = 914105 AND DESCRIPTION = 'Start' AND PRESENTATION LIKE '%description=\"Start\"%'"));
		assertEquals(1, count("MAXLABELS", "ID = '9146' AND VALUE = 'Start'"));
		assertEquals(1, count("L_MAXLABELS", "OWNERID = 914401 AND LANGCODE = 'ZH' AND VALUE = '開始'"));
		// A new label 9146P1 is created, with the Chinese text both as its base value and as its
		// ZH translation.
		assertEquals(1, count("L_MAXLABELS l JOIN MAXLABELS m ON l.OWNERID = m.MAXLABELSID",
				"m.ID = '9146P1' AND m.VALUE = '公告' AND l.LANGCODE = 'ZH' AND l.VALUE = '公告'"));

		// Only the ZH translation is changed here. Loading as the ZH user then uses the
		// translations: the new SCG2 config takes the translated start center name, and the
		// bulletin board takes the updated text.
		sql("UPDATE L_MAXLABELS SET VALUE = '布告' WHERE LANGCODE = 'ZH' AND OWNERID = (SELECT MAXLABELSID FROM MAXLABELS WHERE ID = '9146P1')");
		new StartCenterLoader(chinese).loadStartCenterFromTemplate("914105", "SCG2", false);
		assertEquals(1, count("SCCONFIG", "SCTEMPLATEID = 914105 AND GROUPNAME = 'SCG2' AND DESCRIPTION = '開始'"));
		assertEquals(1, count("LAYOUT", "DESCRIPTION = '布告' AND SCCONFIGID IN (SELECT SCCONFIGID FROM SCCONFIG WHERE GROUPNAME = 'SCG2')"));
	}

	@Test
	public void blankLabelFallsBackOnTheTemplateDescription() throws Exception {
		// A label whose value is ~blank~ counts as no label, so the portlet keeps the XML
		// description News.
		sql("INSERT INTO MAXLABELS (ID, APP, PROPERTY, VALUE) VALUES ('9147P1', 'STARTCNTR', 'label', '~blank~')",
				"INSERT INTO SCTEMPLATE (SCTEMPLATEID, PRESENTATION) VALUES (914106, '<startcenter contentuid=\"9147\" description=\"S\">"
						+ "<bulletinboard portletid=\"BBOARD\" contentuid=\"9147P1\" description=\"News\"/></startcenter>')");
		loader().loadStartCenterFromTemplate("914106", "SCG3", false);
		assertEquals(1, count("LAYOUT", "DESCRIPTION = 'News' AND SCCONFIGID IN (SELECT SCCONFIGID FROM SCCONFIG WHERE SCTEMPLATEID = 914106)"));
	}

	@Test
	public void webClientPropertyFallsBackOnTheServerSettings() throws Exception {
		// Surrounding spaces are trimmed from the system property's value. Once the property is
		// cleared, the default d is returned.
		System.setProperty("sc.test.prop", "  v ");
		try {
			assertEquals("v", loader().getWebClientProperty("sc.test.prop", "d"));
		} finally {
			// Clearing the property in finally keeps it from leaking into later tests.
			System.clearProperty("sc.test.prop");
		}
		assertEquals("d", loader().getWebClientProperty("sc.test.prop", "d"));
	}

	@Test
	public void deletingAPortletDeletesItsMocInboxColumns() throws Exception {
		sql("INSERT INTO LAYOUT (LAYOUTID, PORTLETID) VALUES (914001, 'MOCINBXCONFIG'), (914002, 'MOCINBXCONFIG')",
				"INSERT INTO MOCINBXCONFIG (LAYOUTID, INBXCOLUMN) VALUES (914001, 'app'), (914001, 'description'), (914002, 'app')");
		MboSetRemote layouts = set("LAYOUT", null, "layoutid = 914001");
		// LAYOUT rows load as CustLayout. Its delete removes only the MOC inbox columns of that
		// layout, so the row of layout 914002 stays.
		assertTrue(layouts.getMbo(0) instanceof CustLayout);
		layouts.getMbo(0).delete();
		layouts.save();
		assertEquals(0, count("LAYOUT", "LAYOUTID = 914001"));
		assertEquals(0, count("MOCINBXCONFIG", "LAYOUTID = 914001"));
		assertEquals(1, count("MOCINBXCONFIG", "LAYOUTID = 914002"));
	}
}
