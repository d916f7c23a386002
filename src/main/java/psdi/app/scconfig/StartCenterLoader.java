/*
 * Converts a start center layout between the XML presentation stored on an SCTEMPLATE record and
 * an SCCONFIG record tree. It also keeps the translatable descriptions in MAXLABELS in step with
 * that layout. Loading parses the template XML and adds one SCCONFIG row and one LAYOUTALL row per
 * portlet element, plus child rows per data element; setValues fills each row and a single save
 * commits them. Saving walks an SCCONFIG's layout rows and rebuilds a DOM through setAttributes
 * and addChildren, computing content uids on the way. It then writes the serialized XML and
 * description back to the template and flushes the labels gathered by addLabel through saveLabels.
 * Both directions share instance state: the label caches, the modifyingTemplate flag, the master
 * content uids and the uid lists. Because cleanUp nulls most of this state at the end of every
 * load, each load or save needs a freshly constructed loader.
 */
package psdi.app.scconfig;

import cpc.app.inbxconfig.MocInbxConfigRemote;
import cpc.app.inbxconfig.MocInbxConfigSetRemote;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import psdi.app.actionscfg.ActionsCfgRemote;
import psdi.app.actionscfg.ActionsCfgSetRemote;
import psdi.app.appsetup.MaxLabels;
import psdi.app.faconfig.FAConfigRemote;
import psdi.app.faconfig.FAConfigSetRemote;
import psdi.app.inbxconfig.InbxConfigRemote;
import psdi.app.inbxconfig.InbxConfigSetRemote;
import psdi.app.kpigconfig.KPIGConfigRemote;
import psdi.app.kpigconfig.KPIGConfigSetRemote;
import psdi.app.kpilconfig.KPILConfigRemote;
import psdi.app.kpilconfig.KPILConfigSetRemote;
import psdi.app.report.ReportService;
import psdi.app.reportlistcfg.ReportListCfgRemote;
import psdi.app.reportlistcfg.ReportListCfgSetRemote;
import psdi.app.rsconfig.RSConfigRemote;
import psdi.app.rsconfig.RSConfigSetRemote;
import psdi.app.rsconfig.ResultSetColsSetRemote;
import psdi.common.xpath.XPathEvaluator;
import psdi.mbo.MboConstants;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * 
 * A class to load a StartCenter for a specified group.
 *
 */
public class StartCenterLoader
{
	
	/**
	 * Cache of label id to base-language text for the template's content uid prefix. The load path
	 * fills it from MAXLABELS rows; the save path fills it with a direct query. setValues reads
	 * descriptions and legend titles from it, and the save path tests new portlet uids against it.
	 */
	private HashMap<String,String> scLabels = null;
	/**
	 * Label id to text in the user's own language, joined from l_maxlabels. It is filled only on
	 * save, and only when the user's language differs from baseLangCode.
	 */
	private HashMap<String, String> currentLangLabels = null;
	/**
	 * Every label id that addLabel handled during a save. saveLabels deletes any cached label
	 * whose id is not in this map.
	 */
	private HashMap<String,String> labelsProcessed = null;
	/**
	 * Label ids whose new text differs from the cached text for the current language. saveLabels
	 * rewrites their value, and setAttributes uses them for the description while in the base
	 * language.
	 */
	private HashMap<String,String> labelsChanged = null;
	/**
	 * Label ids that are new to the cache, or that have no entry yet in a non-base language.
	 * saveLabels creates or fills MAXLABELS rows for them.
	 */
	private HashMap<String,String> labelsAdded = null;
	
	/**
	 * User whose login, language, connection and profile drive every mbo set and query opened
	 * here.
	 */
	private UserInfo ui = null;
	
	//for SC template
	private String baseLangCode = null;
	/**
	 * Matches the leading run of non-digits of a content uid. stripOffPrefix removes it, so
	 * "SC12P3" becomes "12P3".
	 */
	private static String prefixPattern = "^\\D*";
	
	/**
	 * Placed between the master uid and a counter when new portlet uids are generated. For
	 * example, master "T1" gives "T1P1", "T1P2" and so on.
	 */
	private String PORTLETID_PREFIX = "P";
	
	/**
	 * Quick-insert action uids already generated for the current portlet. setAttributes appends a
	 * suffix when a uid repeats.
	 */
	private ArrayList<String> qiCUIDs = null;
	
	/**
	 * MAXLABELS set opened by the last call to getLabelsViaMboSet or getLabelsViaMboSetForLoad.
	 * saveLabels edits, saves and closes it.
	 */
	private MboSet labelsSet = null;
	
	/**
	 * When true, content uids found in the XML or on the rows are kept rather than regenerated. It
	 * is set from the argument of loadStartCenterFromTemplate, and saveStartCenterXML sets it to
	 * true when the SCCONFIG row has a template id.
	 */
	private boolean modifyingTemplate =  false;
	
	/**
	 * Root content uid of the template being saved. Generated portlet and child uids start with
	 * it, and a row whose uid starts with it is treated as already belonging to the template.
	 */
	private String masterSaveContentUID = null;
	/**
	 * Root content uid of the template being loaded; it falls back to the template id when the
	 * root element has none. Its label prefix selects the cached labels.
	 */
	private String masterLoadContentUID = null;
	
	private MXLogger logger = null;
	
	/**
	 * SQL fragment of " and id not like '...%'" clauses built by getTemplatesToAvoid and appended
	 * to every label query. It is created once and only grows for the life of the loader.
	 */
	private StringBuffer avoidTemplates = null;
	
	/**
	 * Content uids seen during a load in modify mode. A repeat raises the duplicatecuid error.
	 */
	private ArrayList<String> dupCuids = null;
	/**
	 * Stored in place of blank label text, because blank label text is not written as is. When
	 * labels are read back, this marker counts as no label.
	 */
	private static final String EMPTY_STRING = "~blank~";
	
	
	private static final String LEGENDATTRTITLE_NODE = "legendattributetitle";
	private static final String LEGENDVALUETITLE_NODE = "legendvaluetitle";
	private static final String CONTENTUID_ATTR = "contentuid";
	
	/**
	 * Attribute names written on every portlet element during a save. contentuid triggers uid
	 * computation and description writing, and the two legend titles are also recorded as labels.
	 */
	private static String[] portletAttributes= { "portletid", "description", "ordernum", "columnnum", "minormax", "showchart", "charttype", "rowstodisplay", "contentuid", LEGENDATTRTITLE_NODE, LEGENDVALUETITLE_NODE, "queryclausename", "queryowner", "queryapp", "intobjectname"};
	/**
	 * Besides naming the root element, this constant is passed as the parent tag for portlet
	 * elements. setAttributes therefore applies its general content uid rule to them.
	 */
	private static final String STARTCNTR_NODE = "startcenter";
	private static final String RESULTSET_NODE = "resultset";
	private static final String INBOX_NODE = "inbox";
	private static final String KPIGRAPH_NODE = "kpigraph";
	private static final String KPILIST_NODE = "kpilist";
	private static final String REPORTLIST_NODE = "reportlist";
	private static final String FAVAPP_NODE = "favoriteapplications";
	private static final String BBOARD_NODE = "bulletinboard";
	private static final String MOC_INBOX_NODE = "mocinbox";
	private static final String ZZ_CUSTOM_NODE="zz_custom";
	
	/**
	 * portletid values found on layout rows. The save path maps each one to its XML element name.
	 */
	private static final String RESULTSET_CFG = "RSCONFIG";
	private static final String INBOX_CFG = "INBXCONFIG";
	private static final String KPIGRAP_CFG = "KPIGCONFIG";
	private static final String KPILIST_CFG = "KPILCONFIG";
	private static final String REPORTLIST_CFG = "REPLISTCFG";
	private static final String FAVAPP_CFG = "FACONFIG";
	private static final String BBOARD_CFG = "BBOARD";
	private static final String MOC_INBOX_CFG = "MOCINBXCONFIG";
	private static final String ZZ_CUSTOM_CFG = "ZZCONFIG";
	
	/**
	 * Constructor for StartCenterLoader
	 * 
	 * @param: ui - for the user to which the StartCenter is being loaded
	 */
	public StartCenterLoader(UserInfo ui)
	{
		// Initial capacity only; the list still grows past 300 uids.
		dupCuids = new ArrayList<String>(300);
		labelsProcessed = new HashMap<String,String>();
		scLabels = new HashMap<String,String>();
		currentLangLabels = new HashMap<String,String>();
		this.ui = ui;
		// labelsAdded, labelsChanged and baseLangCode are not set here; saveStartCenterXML sets
		// them before it uses them.
		this.logger = MXLoggerFactory.getLogger("maximo.application.scconfig");
		qiCUIDs = new ArrayList<String>();
		
	}
	/**
	 * Loads the start center template assigned to the specified security group.
	 * Does nothing if the group does not exist or has no template.
	 * 
	 * @param: groupName
	 * @throws: MXException
	 */
	public void loadStartCenterForUser(String groupName) throws MXException
	{
		try {
			
			// Exact QBE on groupname, so a partial name finds no group and the method returns
			// without loading.
			MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", ui);
			groups.resetQbe();
			groups.setQbeExactMatch(true);
			groups.setQbe("groupname", groupName);
			groups.reset();
			
			if (groups.isEmpty())
				return;
			
			// The template id is read as a long and turned into text, so a group with no template
			// yields "0".
			String templateId = Long.toString(groups.getMbo(0).getLong("sctemplateid"));
			//Return immediately if this group does not have a Start Center
			if(templateId.equals("0") || templateId.equals(""))
			{
				return; 
			}
			
			// Passing false means every content uid gets a fresh UUID, and a group name is
			// required.
			loadStartCenterFromTemplate(templateId, groupName, false);
		} catch (RemoteException e) {
			// A RemoteException is printed and not rethrown, so the caller sees a normal return
			// with nothing loaded.
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates an SCCONFIG record with its portlets from the presentation XML of the given template.
	 * 
	 * @param: templateId
	 * @param: groupName
	 * @param: modifyTemplate - true when the template itself is being modified
	 * 
	 * @return: the id of the MboRemote in the SCCONFIG object produced by the load,
	 *  or -1 if no load was carried out.
	 * @throws: MXException
	 */
	public long loadStartCenterFromTemplate(String templateId, String groupName, boolean modifyTemplate) throws MXException
	{
		NodeList portletDataNodes = null;
		NodeList portletNodes = null;
		Element rootElement = null;
		Element element = null;
		Element childElement = null;
		LayoutSetRemote portletSet = null;
		LayoutRemote portlet = null;
		long uniqueId = -1L;
		int nodeLength = -1, childNodeLength = -1;
		MXServer.SecurityContextFlag currentSecurityFlag = null;
		// Set before any row is filled, because setValues reads this flag to decide whether
		// content uids are kept or regenerated.
		modifyingTemplate = modifyTemplate;
		
		try {
			MXServer mxServer = MXServer.getMXServer();
			// The current security context is captured so that the finally block can restore it
			// after the READWRITE elevation below.
			currentSecurityFlag = mxServer.getSecurityContext();
			mxServer.setSecurityCheck(MXServer.SecurityContextFlag.READWRITE);
			
			MboSetRemote startCenters = MXServer.getMXServer().getMboSet("SCTEMPLATE", ui);
			
			startCenters.resetQbe();
			startCenters.setQbeExactMatch(true);
			startCenters.setQbe("sctemplateid",templateId);
			startCenters.reset();
			
			// -1 tells the caller that no template with this id exists.
			if (startCenters.isEmpty()) return -1;
			
			MboRemote template = startCenters.getMbo(0);
			if(! modifyingTemplate)
			{
				// Outside template modification, a start center must belong to a group, so a null
				// or empty group name returns -1.
				if(groupName == null || groupName.equals("")) return -1;
			}
			
			//Bail out if this user already has a config loaded from this template
			SCConfigSetRemote templateExistsCheck = (SCConfigSetRemote) MXServer.getMXServer().getMboSet("SCCONFIG", ui);
			templateExistsCheck.resetQbe();
			templateExistsCheck.setQbeExactMatch(true);
			templateExistsCheck.setQbe("sctemplateid", templateId);
			if(modifyingTemplate)
				templateExistsCheck.setQbe("groupname", "~NULL~"); //added to load SC from template
			templateExistsCheck.setQbe("userid", ui.getLoginUserName());
			if ( ! templateExistsCheck.isEmpty() ) return -1;
			
			Document doc = null;
			InputSource input = new InputSource(new StringReader(template.getString("presentation")));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser does not fetch external general or parameter entities and does not expand
			// entity references in the stored presentation.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(input);
			
			startCenters.close();
			
			portletNodes = doc.getElementsByTagName(STARTCNTR_NODE);
			
			// The first startcenter element is the root; every later lookup searches its
			// descendants.
			rootElement = (Element) portletNodes.item(0);

			SCConfigSetRemote scconfigSet = (SCConfigSetRemote) MXServer.getMXServer().getMboSet("SCCONFIG", ui);
			// The new SCCONFIG row is the parent of every layout row added below, and all of them
			// are committed together by the save near the end of the try block.
			SCConfigRemote scconfig = (SCConfigRemote) scconfigSet.add();
			scconfig.setValue("groupname", groupName);
			scconfig.setValue("sctemplateid", templateId);
			
			/*
			 * Use the root content uid of the template; fall back on the template id
			 * when there is none.
			 */
			masterLoadContentUID = rootElement.getAttribute(CONTENTUID_ATTR);
			if (masterLoadContentUID.equals("")) 
			{
				masterLoadContentUID = templateId;
			}	
			else
			{
				loadSCLabelsForLoad(masterLoadContentUID);
				if (masterLoadContentUID.equals("")) 
				{
					masterLoadContentUID = templateId;
				}	
			}
			
			//Debug code to check cache content 
			if (logger.isDebugEnabled())
			{
				logger.debug("StartCenterLoader#loadStartCenterFromTemplate ****");
				logger.debug("sctemplateid = " + templateId + ", cuid="
						+ masterLoadContentUID
						+ "', user's langcode= " + ui.getLangCode());
				logger.debug("labels to be used : = " + scLabels);
				logger.debug("********************************************");
			}
			
			// The unique id is read before the save and becomes the return value when no exception
			// occurs.
			uniqueId = scconfig.getLong("scconfigid");
            // Copies the root attributes, such as layout, description and contentuid, onto the
            // SCCONFIG row.
            setValues(masterLoadContentUID, scconfig, rootElement, STARTCNTR_NODE);

			// Each portlet element adds one row to this LAYOUTALL set, whatever its type.
			portletSet = (LayoutSetRemote) scconfig.getMboSet("LAYOUTALL");
			
			if(qiCUIDs != null)
				qiCUIDs.clear();
			// Every portlet and most child rows are loaded with the master uid. Each element still
			// receives its own UUID or kept uid in setValues.
			String currentLoadContentUID = masterLoadContentUID;
			
			// Elements are processed one type at a time in a fixed order: quick insert, favorite
			// applications, result sets, plusa result sets, KPI lists, KPI graphs, inboxes, MOC
			// inboxes, custom, report lists and bulletin boards. So layout rows are added grouped
			// by type, not in document order.
			portletNodes = rootElement.getElementsByTagName("quickinsert");
			nodeLength = portletNodes.getLength();
			
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				portletDataNodes = element.getElementsByTagName("action");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
					// Each action element adds one ACTIONSCFG row under the portlet just added.
					ActionsCfgSetRemote actionsCfgSetRemote = (ActionsCfgSetRemote)portlet.getMboSet("ACTIONSCFG");
					ActionsCfgRemote actionRemote = (ActionsCfgRemote) actionsCfgSetRemote.add();
					setValues(currentLoadContentUID, actionRemote, childElement, "quickinsert");
				}
			}
			
			portletNodes = rootElement.getElementsByTagName(FAVAPP_NODE);
			nodeLength = portletNodes.getLength();
			
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				portletDataNodes = element.getElementsByTagName("application");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
					FAConfigSetRemote faconfigSet = (FAConfigSetRemote) portlet.getMboSet("FACONFIG");
					FAConfigRemote faconfigRemote = (FAConfigRemote) faconfigSet.add();
					// Favorite application rows get an empty uid argument; any contentuid
					// attribute on them still goes through the usual uid rules in setValues.
					setValues("", faconfigRemote, childElement, "");
				}
			} 
			
			portletNodes = rootElement.getElementsByTagName(RESULTSET_NODE);
			nodeLength = portletNodes.getLength();
			
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
					//Check for existence of query
	                ArrayList attribs = new ArrayList();
	                MboSetRemote queries = null;
	                boolean accesstoQueryApp = false;
                
	                String queryclausename=element.getAttribute("queryclausename");
	                String queryapp=element.getAttribute("queryapp");
	                queries=MXServer.getMXServer().getMboSet("QUERY", ui);
	                // authApps holds the applications the user's profile grants. A query for any
	                // other application is treated as missing.
	                HashSet authApps = queries.getProfile().getApps();

                /*REASON: to ignore results set portlet or attributes missing if owner, app not found in maxquery table, irrespective of ispublic true or false, if lost securitygroup access for this query for this application */
	                if(authApps.contains(queryapp))
	                {
		               // Matches a query that is either public or owned by the current user, with
		               // the same clause name and application as the portlet.
		               String sql = "(ispublic =:1 or owner = :2) and clausename = :3 and app = :4";
	                    SqlFormat sqf = new SqlFormat(sql);
	                    sqf.setBoolean(1, true);
	                    sqf.setObject(2, "QUERY", "owner", ui.getUserName());
	                    sqf.setObject(3, "QUERY", "clausename", queryclausename);
	                    sqf.setObject(4, "QUERY", "app", queryapp);
	                    queries.setWhere(sqf.format());
	                    queries.reset();
	                    accesstoQueryApp = true;
	                }
                    // With no access or no matching query, the query attributes are blanked on the
                    // element before it is copied. The portlet row is still created, but its
                    // attribute, display and column steps are skipped.
                    if ( !accesstoQueryApp || queries == null || queries.isEmpty()  )
                    {
                        element.setAttribute("queryowner", "");
                        element.setAttribute("queryclausename", "");
                        element.setAttribute("queryapp", "");
                    }
                        
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				portletDataNodes = element.getElementsByTagName("attribute");
                    
				if ( accesstoQueryApp && (queries != null && !queries.isEmpty() ))
                 {
					childNodeLength = portletDataNodes.getLength();
                    for (int j=0; j<childNodeLength; j++)
                    {
						childElement = (Element) portletDataNodes.item(j);
						// attribs keeps the first element for each querycolumn within one portlet.
						// A later element with the same column adds no RSCONFIG row.
						String attrib = childElement.getAttribute("querycolumn");
						if(!attribs.contains(attrib)) 
						{
                            attribs.add(attrib);
                            
                            RSConfigSetRemote rsconfigSet = (RSConfigSetRemote) portlet.getMboSet("RSCONFIG");	
                            RSConfigRemote rsconfigRemote = (RSConfigRemote) rsconfigSet.add();
							// app and queryid are removed from the element so that setValues does
							// not copy them onto the RSCONFIG row.
							if(childElement.hasAttribute("app"))
								childElement.removeAttribute("app");
							if(childElement.hasAttribute("queryid"))
								childElement.removeAttribute("queryid");
                            setValues(currentLoadContentUID, rsconfigRemote, childElement, RESULTSET_NODE);
                        }
                    }
                    
                    portletDataNodes = element.getElementsByTagName("portletdisplay");
                    childNodeLength = portletDataNodes.getLength();
                    for (int j=0; j<childNodeLength; j++) 
                    {
                        childElement = (Element) portletDataNodes.item(j);
                        PortletDisplaySetRemote portletDisplaySet = (PortletDisplaySetRemote) portlet.getMboSet("PORTLET_DISPLAY");	
                        PortletDisplayRemote portletDisplayRemote = (PortletDisplayRemote) portletDisplaySet.add();
                        // Validation is skipped for display rows, and the set is closed right
                        // after each row is filled.
                        portletDisplaySet.setSkipValidation(true);
                        setValues("", portletDisplayRemote, childElement, "");
                        portletDisplaySet.close();
                    }
                    ResultSetColsSetRemote columns = (ResultSetColsSetRemote)MXServer.getMXServer().getMboSet("RESULTSETCOLS", ui);
                    // Called once per result set portlet with access, for the portlet's query
                    // application.
                    columns.getAttributesForApp(queryapp);
                    columns.close();
                }
                // Closed for every result set element, including those whose query check failed.
                queries.close();
            }					

            // Handled like the result set block above; the only difference is that
            // "plusaresultset" is passed as the parent tag to setValues.
            portletNodes = rootElement.getElementsByTagName("plusaresultset");
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
                ArrayList attribs = new ArrayList();
				element = (Element) portletNodes.item(i);
					//Check for existence of query
                MboSetRemote queries = null;
                boolean accesstoQueryApp = false;
                String queryclausename=element.getAttribute("queryclausename");
                String queryapp=element.getAttribute("queryapp");
                queries=MXServer.getMXServer().getMboSet("QUERY", ui);
                HashSet authApps = queries.getProfile().getApps();

                /*REASON: to ignore results set portlet or attributes missing if owner, app not found in maxquery table, irrespective of ispublic true or false, if lost securitygroup access for this query for this application */
                if(authApps.contains(queryapp))
	                {
	                    String sql = "(ispublic =:1 or owner = :2) and clausename = :3 and app = :4";
	                    SqlFormat sqf = new SqlFormat(sql);
                    sqf.setBoolean(1, true);
	                    sqf.setObject(2, "QUERY", "owner", ui.getUserName());
                    sqf.setObject(3, "QUERY", "clausename", queryclausename);
	                    sqf.setObject(4, "QUERY", "app", queryapp);
	                    queries.setWhere(sqf.format());
	                    queries.reset();
	                    accesstoQueryApp = true;
                    }
                    if ( !accesstoQueryApp || queries == null || queries.isEmpty()  )
                        {
                        element.setAttribute("queryowner", "");
                        element.setAttribute("queryclausename", "");
                        element.setAttribute("queryapp", "");
                        }

				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				portletDataNodes = element.getElementsByTagName("attribute");
	
				if ( accesstoQueryApp && (queries != null && !queries.isEmpty() ))
												{
					childNodeLength = portletDataNodes.getLength();
													for (int j=0; j<childNodeLength; j++)
					{
													childElement = (Element) portletDataNodes.item(j);
														String attrib = childElement.getAttribute("querycolumn");
                            if(!attribs.contains(attrib)) 
							{
                                attribs.add(attrib);
                                RSConfigSetRemote rsconfigSet = (RSConfigSetRemote) portlet.getMboSet("RSCONFIG");	
                                RSConfigRemote rsconfigRemote = (RSConfigRemote) rsconfigSet.add();
										if(childElement.hasAttribute("app"))
									childElement.removeAttribute("app");
										if(childElement.hasAttribute("queryid"))
										childElement.removeAttribute("queryid");
                                setValues(currentLoadContentUID, rsconfigRemote, childElement, "plusaresultset");
                                }
                            }

                        portletDataNodes = element.getElementsByTagName("portletdisplay");
                                childNodeLength = portletDataNodes.getLength();
					for (int j=0; j<childNodeLength; j++) 
					{
                                    childElement = (Element) portletDataNodes.item(j);
                                    PortletDisplaySetRemote portletDisplaySet = (PortletDisplaySetRemote) portlet.getMboSet("PORTLET_DISPLAY");	
                                PortletDisplayRemote portletDisplayRemote = (PortletDisplayRemote) portletDisplaySet.add();
                                portletDisplaySet.setSkipValidation(true);
                                setValues("", portletDisplayRemote, childElement, "");
                                portletDisplaySet.close();
					}
                        ResultSetColsSetRemote columns = (ResultSetColsSetRemote)MXServer.getMXServer().getMboSet("RESULTSETCOLS", ui);
                        columns.getAttributesForApp(queryapp);
                        columns.close();
					}
                    queries.close();
				}	
			
			portletNodes = rootElement.getElementsByTagName(KPILIST_NODE);
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				// KPI list and KPI graph children get an empty uid argument; each kpi element adds
				// one row to the portlet's KPI set.
				portletDataNodes = element.getElementsByTagName("kpi");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
					KPILConfigSetRemote kpilconfigSet = (KPILConfigSetRemote) portlet.getMboSet("KPILISTCONFIG");
					KPILConfigRemote kpilconfigRemote = (KPILConfigRemote) kpilconfigSet.add();
					setValues("", kpilconfigRemote, childElement, "");
				}
			}
			
			portletNodes = rootElement.getElementsByTagName(KPIGRAPH_NODE);
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				
				portletDataNodes = element.getElementsByTagName("kpi");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
					KPIGConfigSetRemote kpigconfigSet = (KPIGConfigSetRemote) portlet.getMboSet("KPIGRAPHCONFIG");
					KPIGConfigRemote kpigconfigRemote = (KPIGConfigRemote) kpigconfigSet.add();
					setValues("", kpigconfigRemote, childElement, "");
				}
			}
			
			portletNodes = rootElement.getElementsByTagName(INBOX_NODE);
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				portletDataNodes = element.getElementsByTagName("attribute");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
                    // Each attribute element of an inbox adds one INBXCONFIG row, with "inbox" as
                    // the parent tag.
                    InbxConfigSetRemote inbxgconfigSet = (InbxConfigSetRemote) portlet.getMboSet("INBXCONFIG");
					InbxConfigRemote inbxgconfigRemote = (InbxConfigRemote) inbxgconfigSet.add();
					setValues(currentLoadContentUID, inbxgconfigRemote, childElement, INBOX_NODE);
				}
            }
            
            portletNodes = rootElement.getElementsByTagName(MOC_INBOX_NODE);
            nodeLength = portletNodes.getLength();
            for (int i=0; i<nodeLength; i++) 
            {
                element = (Element) portletNodes.item(i);
                portlet = (LayoutRemote) portletSet.add();
                setValues(currentLoadContentUID, portlet, element, "");
                portletDataNodes = element.getElementsByTagName("attribute");
                childNodeLength = portletDataNodes.getLength();
                for (int j=0; j<childNodeLength; j++) 
                {
                    childElement = (Element) portletDataNodes.item(j);
                    MocInbxConfigSetRemote inbxgconfigSet = (MocInbxConfigSetRemote) portlet.getMboSet("MOCINBXCONFIG");
					//Create a new MocInbxConfigRemote
					MocInbxConfigRemote inbxgconfigRemote = (MocInbxConfigRemote) inbxgconfigSet.add();
					//fetch every row of the set; the rows themselves are left unchanged
					for(int m = 0; m<inbxgconfigSet.count(); m++){
						inbxgconfigSet.getMbo(m);
					}
                    setValues(currentLoadContentUID, inbxgconfigRemote, childElement, MOC_INBOX_NODE);
                }
			}

			// Custom portlets get only their layout row here; no child rows are created for them
			// on load.
			portletNodes = rootElement.getElementsByTagName(ZZ_CUSTOM_NODE);
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
			}

			portletNodes = rootElement.getElementsByTagName(REPORTLIST_NODE);
			nodeLength = portletNodes.getLength();
			ArrayList reports = null;
			if (nodeLength > 0) {
				// The report service is looked up only when at least one report list exists. It
				// supplies the reports the user may access.
				ReportService reps = (ReportService)MXServer.getMXServer().lookup("REPORT");
				reports = reps.getAccessibleReportsCollection(ui);
			}
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
				portletDataNodes = element.getElementsByTagName("report");
				childNodeLength = portletDataNodes.getLength();
				for (int j=0; j<childNodeLength; j++) 
				{
					childElement = (Element) portletDataNodes.item(j);
					// The lookup key joins the report name with the optional report application
					// and application names. For example, reportname "wo.rptdesign" with appname
					// "WOTRACK" gives "wo.rptdesign-WOTRACK".
					String report = childElement.getAttribute("reportname");
					if (childElement.hasAttribute("reportappname"))
						report += "-" + childElement.getAttribute("reportappname");
					if (childElement.hasAttribute("appname"))
						report += "-" + childElement.getAttribute("appname");
					// Reports missing from the accessible collection are dropped; a null
					// collection lets every report through.
					if (reports == null || reports.contains(report)) {
						ReportListCfgSetRemote reportListSet = (ReportListCfgSetRemote) portlet.getMboSet("REPORTLISTCFG");
						ReportListCfgRemote reportListRemote = (ReportListCfgRemote) reportListSet.add();
						setValues("", reportListRemote, childElement, "");
					}
				}
			} 
			
			portletNodes = rootElement.getElementsByTagName(BBOARD_NODE);
			nodeLength = portletNodes.getLength();
			for (int i=0; i<nodeLength; i++) 
			{
				element = (Element) portletNodes.item(i);
				portlet = (LayoutRemote) portletSet.add();
				setValues(currentLoadContentUID, portlet, element, "");
			} 				
			// One save commits the SCCONFIG row together with all layout and child rows added
			// above.
			scconfigSet.save();
			
			scconfigSet.close();
		}
		catch(RemoteException e)
		{
			// These exceptions are printed and not rethrown, and the caller receives -1.
			uniqueId = -1L;
			System.out.println("Remote Exception In StartCenter Loader " + e.getMessage());
			e.printStackTrace();
		}
		catch(ParserConfigurationException e)
		{
			// MXException is not caught here, so it reaches the caller, but the finally block
			// still restores security and clears state.
			uniqueId = -1L;
			System.out.println("General Error In StartCenter Loader " + e.getMessage());
			e.printStackTrace();
		}
		catch(IOException e)
		{
			uniqueId = -1L;
			System.out.println("General Error In StartCenter Loader " + e.getMessage());
			e.printStackTrace();
		}
		catch(SAXException e)
		{
			uniqueId = -1L;
			System.out.println("General Error In StartCenter Loader " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			if(currentSecurityFlag != null)
			{
				try
				{
					// Restores the security context captured at the start, whether the method
					// returns normally, returns -1 early or throws.
					MXServer.getMXServer().setSecurityCheck(currentSecurityFlag);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// cleanUp sets the label maps and uid lists to null, so this loader cannot be used for
			// a second load.
			cleanUp();		
		}
		return uniqueId;
	}

	/**
	 * Copies the attributes of the XML element onto the mbo, using cached labels for
	 * descriptions and legend titles where available.
	 * 
	 * @param currentLoadContentUID
	 * @param remote
	 * @param element
	 * @param parentTagName
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void setValues(String currentLoadContentUID, MboRemote remote, Element element, String parentTagName) throws MXException, RemoteException {
		// The translator maps stored internal domain values to the external values the target
		// attribute expects.
		Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
    	NamedNodeMap attributes = element.getAttributes();
    	Node attribute = null;
    	String nodeName = "";
    	String cuid = "";

		/*
    	 When modifying a template, the contentuid is taken as is from the XML (a new UUID
    	 if blank) and duplicates are rejected.
    	 When loading a template, every contentuid gets a new UUID.
    	*/
    	
    	for (int i=0; i<attributes.getLength(); i++) 
    	{
    		String value = "";
    		attribute = attributes.item(i);
    		nodeName = attribute.getNodeName();

    		// The XML id attribute is never copied, so each new row keeps the key it was given on
    		// add.
    		if (!nodeName.equals("id"))
    		{
    			value = element.getAttribute(nodeName);
    			
    			if (nodeName.equals("description"))
    			{
    				//use the cached label if present, otherwise the value in the XML
    				
    				cuid = element.getAttribute(CONTENTUID_ATTR);
    				// A cached label for the element's contentuid overrides the XML text. A label
    				// that is blank, "~null~" or "~blank~" falls back to the XML description.
    				if(scLabels != null && scLabels.containsKey(cuid))
    				{
    					value = scLabels.get(cuid);
    				}
    				
    				if(value==null || value.equals("") || value.equals("~null~") || value.equals(EMPTY_STRING))
    				{
    					value = element.getAttribute(nodeName);
    					
    					if (logger.isDebugEnabled()) {
	    					logger.debug("StartCenterLoader#setValues ** value not found in cache " +
	    							"using from XML cuid=" + cuid + ", value=" + value);
    					}
    				}
    			}
    				
    			if (nodeName.equals(CONTENTUID_ATTR))
    			{
    				if(modifyingTemplate)
    				{
    					// In modify mode, the uid in the XML is kept. It is recorded before a
    					// blank is replaced, so a second blank contentuid in the same load also
    					// raises duplicatecuid.
    					value = element.getAttribute(CONTENTUID_ATTR);
    					if(dupCuids.contains(value))
    					{
    						if(logger.isDebugEnabled())
    						{
    							logger.debug("++++StartCenterLoader currentLoadContentUID: " +
    									currentLoadContentUID + " contains duplicate contentuid: " +
    									" " + value);
    						}
    						
    						throw new MXApplicationException("startcntr", "duplicatecuid");
    					}
    					
    					dupCuids.add(value);
	    				
	    				if(value.equals(""))
	    				{
	    					value = UUID.randomUUID().toString();
	    				}
    				}
    				else //New template
    				{
	    				// Outside modify mode, every loaded contentuid becomes a random UUID,
	    				// whatever the XML holds. The save path later replaces uids that look like
	    				// UUIDs.
	    				value = UUID.randomUUID().toString();
    				}
					// The contentuid is set with flag 11L, while the other attributes go through
					// the plain setValue below.
					remote.setValue(nodeName,value,11L);
    			}
    			else
    			{
    				if (nodeName.equals(LEGENDATTRTITLE_NODE) ||
    						nodeName.equals(LEGENDVALUETITLE_NODE) )
    				{
	    				// Legend title labels are keyed by the contentuid followed by the
	    				// attribute name, for example "T1P3legendvaluetitle".
	    				cuid = element.getAttribute(CONTENTUID_ATTR);
	    				cuid += nodeName;
	    				
	    				value = scLabels.get(cuid);
	    				
	    				if(value==null || value.equals("") || value.equals("~null~") || value.equals(EMPTY_STRING))
	    				{
	    					value = element.getAttribute(nodeName);
	    				}
	    				
	    				
    				}
    				
    				if(nodeName.equalsIgnoreCase("charttype"))
					{
    					//Translate charttype which is defined in domain table design as PIE/BAR 
					    if(value.equals("BAR") || value.equals("PIE"))
					    {
					    	value = tr.toExternalDefaultValue("RSCHART", value, remote);
					    }
					}
    				else if(nodeName.equalsIgnoreCase("layout"))
					{
					    // Only EQ, WN and NW are translated for layout; other values are set
					    // unchanged.
					    if(value.equals("EQ") || value.equals("WN") || value.equals("NW"))
					    {
					    	value = tr.toExternalDefaultValue("PAGELAYOUT", value, remote);
					    }
					}
    				else if(nodeName.equalsIgnoreCase("expression"))
					{
					    if( ! value.equals(""))
					    {
					    	value = tr.toExternalDefaultValue("EXPRESSION", value, remote);
					    }
					}
    				else if(nodeName.equalsIgnoreCase("color"))
					{
					    if( ! value.equals(""))
					    {
					    	value = tr.toExternalDefaultValue("PORTLETCOLOR", value, remote);
					    }
					}
    				else if(nodeName.equalsIgnoreCase("columnorder"))
					{
					    // A column order of "0" is written as blank.
					    if(value.equals("0"))
					    {
					    	value = "";
					    }
					}
					// Every remaining attribute is set with normal checks, so an invalid value
					// throws MXException out to the load.
					remote.setValue(nodeName, value);
				}
			}
    	}
	}

	/**
	 * Writes the given attributes of the mbo onto the XML element. The contentuid is
	 * recomputed for the saved template and the description and legend titles are
	 * recorded as labels.
	 */
	public void setAttributes(String currentSaveContentUID, String[] attributes, MboRemote mbo, Element element, String parentTagName) throws MXException, RemoteException
	{
		Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
        for (int i=0; i<attributes.length; i++) {
            String attribute = attributes[i];
            MboValueInfoStatic mvi = null;
            
            if (attribute.equals(CONTENTUID_ATTR)) 
            {
            	// The stored description is read before any uid work, because the description
            	// written below and the label recorded both start from it.
            	String contentuid = mbo.getString(attribute);
				String newCuid = "";
				String descInDB = mbo.getString("description");
            	if (parentTagName.equals(RESULTSET_NODE) || parentTagName.equals("plusaresultset"))
            	{
            		// A result set column gets the portlet uid plus its query column, for example
            		// "T1P2" plus "WONUM" gives "T1P2WONUM". Its stored uid is kept only in modify
            		// mode when it already starts with the master uid.
            		if (!modifyingTemplate || !contentuid.startsWith(masterSaveContentUID))
            		{
            			newCuid = currentSaveContentUID + mbo.getString("querycolumn");
					}
					else
					{
	            		//attribute exists and not a new attr of existing SC
	            		newCuid = mbo.getString(attribute);
					}
				}
				else if (parentTagName.equals(INBOX_NODE) || 
						 parentTagName.equals(MOC_INBOX_NODE))
	    		{
					if (!modifyingTemplate || !contentuid.startsWith(masterSaveContentUID))
					{
						// Inbox and MOC inbox columns follow the same rule, keyed by inbxcolumn.
						newCuid = currentSaveContentUID + mbo.getString("inbxcolumn");
					}
					else
					{
	            		//attribute exists and not a new attr of existing SC
	            		newCuid = mbo.getString(attribute);
					}
	    		}
				else if (parentTagName.equals(ZZ_CUSTOM_NODE))
				{
					if (!modifyingTemplate || !contentuid.startsWith(masterSaveContentUID))
					{
						// Custom portlet children are also keyed by inbxcolumn.
						newCuid = currentSaveContentUID + mbo.getString("inbxcolumn");
					}
					else
					{
	            		//attribute exists and not a new attr of existing SC
	            		newCuid = mbo.getString(attribute);
					}
				}
				else if (parentTagName.equals("quickinsert"))
	    		{
					if (!modifyingTemplate || !contentuid.startsWith(masterSaveContentUID))
					{
						// A quick-insert action is keyed by portlet uid, app, option name and
						// template id.
						newCuid = currentSaveContentUID +
							mbo.getString("app") +
							mbo.getString("optionname") +
							mbo.getString("templateid");
						
					if(qiCUIDs.contains(newCuid))
						{
							// A repeat gets "-" and the list size appended. For example, with one
							// entry already listed, "T1P1WOTRACKINSERT" becomes
							// "T1P1WOTRACKINSERT-1".
							newCuid += "-" + qiCUIDs.size();
						qiCUIDs.add(newCuid);
						}
						else
						{
							qiCUIDs.add(newCuid);
						}
					}
					else
					{
	            		//attribute exists and not a new attr of existing SC
	            		newCuid = mbo.getString(attribute);
					}
	    		}
				else
				{
            		//attribute exists and not a new attr of existing SC OR not part of inbox/mocinbox/rs
					if (modifyingTemplate && contentuid.startsWith(masterSaveContentUID))
					{
						newCuid = mbo.getString(attribute);
						
					}
					else
					{
						newCuid = currentSaveContentUID;
					}
				}
				
				// The computed uid replaces the stored one in the XML, and the description is
				// recorded as a label under that uid.
				element.setAttribute(attribute,newCuid);
				
				addLabel(newCuid, descInDB);

				//check if description has been modified
				if (baseLangCode.equals(ui.getLangCode()) && 
						labelsChanged.containsKey(newCuid) )
				{
					element.setAttribute("description",
							labelsChanged.get(newCuid) );
				}
				else if ( !baseLangCode.equals(ui.getLangCode()) &&
							scLabels.containsKey(newCuid)) 
				{
					element.setAttribute("description", scLabels.get(newCuid) );
            	}
				else
				{
					element.setAttribute("description", descInDB);
				}
            } 
            else if (!(attribute.equals("description")))
            {
				// legend titles are saved as labels keyed by the contentuid plus the attribute name
				if ( attribute.equals(LEGENDATTRTITLE_NODE) || 
						attribute.equals(LEGENDVALUETITLE_NODE) )
				{
					String desc = mbo.getString(attribute);
					String contentuid = mbo.getString(CONTENTUID_ATTR);
					String newCuid = "";

					if(modifyingTemplate && contentuid.startsWith(masterSaveContentUID) )
					{
						// Legend title labels use the same uid-plus-attribute key that setValues
						// reads on load.
						newCuid = contentuid + attribute;
					}
					else
					{
						newCuid = currentSaveContentUID + attribute; 
					}
					element.setAttribute(attribute, mbo.getString(attribute));
					
					// An empty legend title is written to the XML but is not recorded as a label,
					// so saveLabels may delete an older label for it.
					if (!desc.equals(""))
					{
						addLabel(newCuid, desc);
					}
					
				} else {
                	//numeric types are written out as plain numbers
                    mvi = mbo.getMboValueInfoStatic(attribute);
                    // Attributes whose type code is 12 or 6, and the unique id, are written as
                    // plain decimal numbers taken from getInt or getLong.
                    if(mvi.getTypeAsInt() == 12) 
                    {
                        element.setAttribute(attribute, new Integer(mbo.getInt(attribute)).toString());
                    } 
                    else if(mvi.getTypeAsInt() == 6)
                    {
                        element.setAttribute(attribute, new Long(mbo.getLong(attribute)).toString());
                    } 
                    else if (mbo.getUniqueIDName().equalsIgnoreCase(attribute))
                    {
                        element.setAttribute(attribute, Long.toString(mbo.getLong(attribute)));
                    } 
                    else 
                    {
                        String value = mbo.getString(attribute);
                        if(attribute.equalsIgnoreCase("charttype"))
					    {
					        // These domain attributes are written as internal values, the reverse
					        // of the translation setValues applies on load.
					        value = tr.toInternalString("RSCHART", value);
                } else if (attribute.equalsIgnoreCase("layout")) {  
					        value = tr.toInternalString("PAGELAYOUT", value);
					    } 
                    else if(attribute.equalsIgnoreCase("expression"))
	                    {
					        value = tr.toInternalString("EXPRESSION", value);
					    }
                    else if(attribute.equalsIgnoreCase("color"))
				    {
					        value = tr.toInternalString("PORTLETCOLOR", value);
					    }
                        element.setAttribute(attribute, value);
                    }
                }
            }
        }       
    }
	
	/**
	 * Rebuilds the template XML from the SCCONFIG row whose unique id is given. It writes the XML
	 * and description to the linked SCTEMPLATE, or to a new one when the row has no template id,
	 * then saves the gathered labels. MXException is rethrown, while other failures are printed
	 * and wrapped in RuntimeException.
	 */
	public void saveStartCenterXML(String startCenterId) throws MXException
	{   
		try
		{
			Document newSCDoc = null;
			Element portletElement = null;
			LayoutRemote portletRemote = null;
			MboSetRemote portletDataSet = null;
			String startCenterDescription = "";
			String startCenterDescriptionFromDB = "";
			String templateId = "";
			String scXML = "";
			String currentSaveContentUID = "";
			// These maps are rebuilt for each save. The other label maps come from the
			// constructor, so they must not yet have been nulled by a load on this instance.
			labelsAdded = new HashMap<String,String>();
			labelsChanged = new HashMap<String,String>();
			org.jdom.Document previousDoc = null;
			
			try
			{
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder(); 
				// If the builder cannot be created, newSCDoc stays null and the first
				// createElement below fails, which the final catch wraps in RuntimeException.
				newSCDoc = builder.newDocument();
			} catch (ParserConfigurationException e1)
			{
				e1.printStackTrace();
			} catch (FactoryConfigurationError e1)
			{
				e1.printStackTrace();
			}
						
			SCConfigSetRemote startCenters = (SCConfigSetRemote) MXServer.getMXServer().getMboSet("SCCONFIG", ui);
			// A non-numeric startCenterId throws here; the catch below prints it and passes it on to
			// the caller.
			SCConfigRemote scconfigRemote = (SCConfigRemote) startCenters.getMboForUniqueId( Long.parseLong(startCenterId) );
			startCenterDescriptionFromDB = scconfigRemote.getString("description");
			templateId = SCConfigUtil.longToString(scconfigRemote.getLong("sctemplateid"));
			
			MboSetRemote scTemplatePresentationSet = MXServer.getMXServer().getMboSet("SCTEMPLATE", ui);
	 
			StartCenterTemplate scPresentation = null;
			
			/*
			 * Check if startCenterId is present in SCTEMPLATE
			 */
			if( ! templateId.equals("") )
			{
				// Saving a row that came from a template keeps the uids already under its master
				// prefix.
				modifyingTemplate = true;
				scTemplatePresentationSet.setQbe("sctemplateid", templateId);
				scTemplatePresentationSet.reset();
				scPresentation = (StartCenterTemplate) scTemplatePresentationSet.getMbo(0);

				// The root uid is taken from the first 299 characters of the stored presentation.
				// For example, a presentation starting with <startcenter contentuid="T1" gives
				// "T1".
				String contentuidregex = "contentuid=\"([^\"]*)\"";
				
				
				int start = -1;
				int end = -1;
				
				String scPresentationChunk = scPresentation.getString("presentation");
				//the first node with the contentuid is expected within the first 300 chars of the presentation
				if(scPresentationChunk != null && scPresentationChunk.length() >= 300)
					scPresentationChunk = scPresentationChunk.substring(0,299);
				
			    Pattern namePattern = Pattern.compile(contentuidregex, Pattern.CASE_INSENSITIVE);
			    Matcher matcher = namePattern.matcher(scPresentationChunk);
			    if (matcher.find())
			    {
			    	start = matcher.start(1);
			    	end = matcher.end(1);
			    }
			    
				if (start > 0 && end > 0)
				{
					masterSaveContentUID = scPresentationChunk.substring( start, end);
				}
				
				if (masterSaveContentUID == null || masterSaveContentUID.equals("")) 
				{
					// When no contentuid attribute appears in that window, the template's
					// contentuid column is used.
					masterSaveContentUID = scPresentation.getString("contentuid");
				}	
				
				/*
				 * Get the previous SC content uids, which may be used to check for 
				 * uniqueness of cuid
				 */
				if( !scPresentation.getString("presentation").equals("") )
				{
					// The previous presentation is parsed with JDOM, with external entities and
					// external DTD loading turned off. xmlHasContentUID then checks new portlet
					// uids against it.
					StringReader byteArrayInputStream = new StringReader(scPresentation.getString("presentation"));
					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					previousDoc = builder.build(byteArrayInputStream);
				}
			}
			else
			{
				// A row with no template gets a new SCTEMPLATE row, whose contentuid value becomes
				// the master uid.
				scPresentation = (StartCenterTemplate) scTemplatePresentationSet.add();
				masterSaveContentUID = scPresentation.getString("contentuid");
			}
			
			if (masterSaveContentUID.equals("")) 
			{
				// With no uid at all, the template id becomes the master uid.
				masterSaveContentUID = templateId;
			}
			
			//find out the base lang code
			baseLangCode = scPresentation.getMboServer().getMaxVar().getString("BASELANGUAGE", "");
			
			//labels are keyed by the master content uid, not by the template id
			loadSCLabelsForSave(masterSaveContentUID);
			
			//Debug code to check cache content 
			if (logger.isDebugEnabled())
			{
				logger.debug("StartCenterLoader#saveStartCenterXML **********");
				logger.debug("sctemplateid = " + templateId + ", cuid="
						+ masterLoadContentUID
							+ "', current lang" + ui.getLangCode());
				logger.debug("BaseLangLabels = " + scLabels);
				logger.debug("CurrentLangLabels ('"+ui.getLangCode()+"')= " + currentLangLabels);
				logger.debug("********************************************");
			}
			
			Element rootElement = newSCDoc.createElement(STARTCNTR_NODE);
			// The root element gets layout, description and contentuid. With an empty parent tag,
			// its uid follows the general keep-or-master rule.
			setAttributes(masterSaveContentUID, new String[]{"layout", "description",CONTENTUID_ATTR}, scconfigRemote, rootElement, "");
			
			LayoutSetRemote portletSet = (LayoutSetRemote) scconfigRemote.getMboSet("LAYOUTALL");
			int portletCounter = 1;
			// The loop stops at the first index where getMbo returns null.
			for (int i=0; (portletRemote = (LayoutRemote) portletSet.getMbo(i)) != null; i++) 
			{
				String portletType = portletRemote.getString("portletid");
				currentSaveContentUID = "";
				
				/*
				 * When a template is modified the portlet keeps its stored contentuid;
				 * a blank, UUID or foreign contentuid is replaced by a newly generated one.
				 */
				if(modifyingTemplate)
					currentSaveContentUID = portletRemote.getString("contentuid");
				else
					currentSaveContentUID = "";
				
				
				//contentuid is not present
				//OR Wrong contentuid is present
				if ( currentSaveContentUID.equals("")  ||
						isUUID(currentSaveContentUID) ||
						! currentSaveContentUID.startsWith(masterSaveContentUID) )
				{
					/*
					 * Check if node with the unique content id already exists
					 * increment counter and reset
					 */
					currentSaveContentUID = masterSaveContentUID + PORTLETID_PREFIX + portletCounter; 
					// The counter is shared by all portlets of this save and advances only when a
					// portlet needs a new uid.
					portletCounter++;
					while(scLabels.containsKey(currentSaveContentUID) || 
							( previousDoc != null && 
							  xmlHasContentUID(previousDoc, currentSaveContentUID) ) )
					{
						currentSaveContentUID = masterSaveContentUID + PORTLETID_PREFIX + portletCounter; 
						portletCounter++;
					}
				}
				
				
				// Each portletid is matched without regard to case. A type matched by none of
				// these blocks produces no element and is dropped from the saved XML.
				if (portletType.equalsIgnoreCase("actionscfg"))
				{
					portletElement = newSCDoc.createElement("quickinsert");
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("ACTIONSCFG");
					
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "action",
							new String[]{"contentuid","optionname", "app", "description", "ordernum", "templateid"});
					// Cleared after each quick-insert portlet so that duplicate suffixes are
					// counted per portlet.
					qiCUIDs.clear();
				}
				if (portletType.equalsIgnoreCase(FAVAPP_CFG))
				{
					portletElement = newSCDoc.createElement(FAVAPP_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("FACONFIG");

					// Favorite application children list no contentuid, so no labels are recorded
					// for them.
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "application",
							new String[]{"app", "ordernum"});
				}
				if (portletType.equalsIgnoreCase(RESULTSET_CFG))
				{
					portletElement = newSCDoc.createElement(RESULTSET_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("RSCONFIG");
					
					// ensure the addChildren collates the attributes of RESULTSET correctly
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "attribute",
							new String[]{"contentuid", "querycolumn", "description", "columnorder", "display", "isconditionset", "isgraphon"});
					
					portletDataSet = portletRemote.getMboSet("PORTLET_DISPLAY");
					
					// Display rules carry no uid, so "" is passed as the uid argument.
					addChildren("", portletDataSet, rootElement, portletElement, "portletdisplay",
							new String[]{"expression", "expvalue", "color"});
				}
				if (portletType.equalsIgnoreCase("plusarscfg"))
				{
					portletElement = newSCDoc.createElement("plusaresultset");
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("RSCONFIG");
					
					// ensure the addChildren collates the attributes of RESULTSET correctly
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "attribute",
							new String[]{"contentuid", "querycolumn", "description", "columnorder", "display", "isconditionset", "isgraphon"});
					
					portletDataSet = portletRemote.getMboSet("PORTLET_DISPLAY");
					
					addChildren("", portletDataSet, rootElement, portletElement, "portletdisplay",
							new String[]{"expression", "expvalue", "color"});
				}
				if (portletType.equalsIgnoreCase(REPORTLIST_CFG))
				{
					portletElement = newSCDoc.createElement(REPORTLIST_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("REPORTLISTCFG");
					
					addChildren("", portletDataSet, rootElement, portletElement, "report",
							new String[]{"reportname", "appname", "listorder"});
				}
				if (portletType.equalsIgnoreCase(KPILIST_CFG))
				{
					portletElement = newSCDoc.createElement(KPILIST_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("KPILISTCONFIG");
					
					addChildren("", portletDataSet, rootElement, portletElement, "kpi",
							new String[]{"kpiname"});
				}
				if (portletType.equalsIgnoreCase(KPIGRAP_CFG))
				{
					portletElement = newSCDoc.createElement(KPIGRAPH_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("KPIGRAPHCONFIG");
					
					addChildren("", portletDataSet, rootElement, portletElement, "kpi",
							new String[]{"kpiname"});
				}
				if (portletType.equalsIgnoreCase(BBOARD_CFG))
				{
		            portletElement = newSCDoc.createElement(BBOARD_NODE);
		            // A bulletin board has no children, so it is appended directly, with its own
		            // tag as the parent tag.
		            setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, BBOARD_NODE);
		            addChild(rootElement, portletElement, 2); // to add newline and spaces    
				}
				if (portletType.equalsIgnoreCase(INBOX_CFG)) 
				{
					portletElement = newSCDoc.createElement(INBOX_NODE);
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("INBXCONFIG");
					
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "attribute",
							new String[]{"contentuid","inbxcolumn", "description", "ordernum", "display"});
				}
                if (portletType.equalsIgnoreCase(MOC_INBOX_CFG))
				{
					portletElement = newSCDoc.createElement(MOC_INBOX_NODE); 
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					portletDataSet = portletRemote.getMboSet("MOCINBXCONFIG");
					
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "attribute",
							new String[]{"contentuid","inbxcolumn", "description", "ordernum", "display"});
				}  
                if (portletType.equalsIgnoreCase(ZZ_CUSTOM_CFG))
				{
					portletElement = newSCDoc.createElement(ZZ_CUSTOM_NODE); 
					setAttributes(currentSaveContentUID, portletAttributes, portletRemote, portletElement, STARTCNTR_NODE);
					// Custom portlets are saved from the INBXCONFIG relationship, using the inbox
					// column list.
					portletDataSet = portletRemote.getMboSet("INBXCONFIG");
					
					addChildren(currentSaveContentUID, portletDataSet, rootElement, portletElement, "attribute",
							new String[]{"contentuid","inbxcolumn", "description", "ordernum", "display"});
				}                    
			}
			rootElement.appendChild(spaceAndNewLine(newSCDoc, 0));
			newSCDoc.appendChild(rootElement);
			// normalize merges adjacent text nodes left by the indentation helpers before
			// serialization.
			newSCDoc.normalize();
			scXML = writeXML(newSCDoc);

			// The start center description follows the same rule as portlet descriptions in
			// setAttributes, applied to the master uid.
			if (baseLangCode.equals(ui.getLangCode()) && 
					labelsChanged.containsKey(masterSaveContentUID))
			{
				startCenterDescription = labelsChanged.get(masterSaveContentUID);
			}
			else
			{
				if ( !baseLangCode.equals(ui.getLangCode()) && 
						scLabels.containsKey(masterSaveContentUID))
				{
					startCenterDescription = scLabels.get(masterSaveContentUID); 
				}
				else
				{
					startCenterDescription = startCenterDescriptionFromDB;
				}
			}
				
			scPresentation.setValue("description", startCenterDescription );
			
			scPresentation.setValue("presentation",scXML);
			
			// The template is saved before the labels; a failure in saveLabels is printed there
			// and does not undo this save.
			scTemplatePresentationSet.save();
			
			startCenters.close();
			scTemplatePresentationSet.close();
			
			saveLabels(masterSaveContentUID);
		} catch (RemoteException e)
		{
			e.printStackTrace();
			// Remote, JDOM, IO and other checked failures are wrapped in RuntimeException after
			// printing.
			throw new RuntimeException(e);
		} catch (MXException e)
		{
			e.printStackTrace();
			throw e;
		} catch (JDOMException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	private String writeXML(Document document) {
        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            // An identity transformer serializes the DOM as XML version 1.0 in UTF-8.
            Transformer transformer = tFactory.newTransformer();
            transformer.setOutputProperty("version", "1.0");
            transformer.setOutputProperty("encoding", "UTF-8");

            Source source = new DOMSource(document);
            StringWriter out = new StringWriter();
            Result result = new StreamResult(out);
            transformer.transform(source, result);
            return out.toString();
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        // Any serialization error returns "", which the caller then stores as the presentation.
        return "";
    } 
	  
    /**
     * Builds indentation text: a newline followed by the given number of spaces, for example 2
     * gives "\n  ".
     */
    public Text spaceAndNewLine(Document doc, int spaces) {
        String text = "\n";
        for (int i=0; i<spaces; i++) {
            text = text + " ";
        }
        return doc.createTextNode(text);
    }
    
    public void addChild(Element parentElement, Element childElement,int spaces) {
        // Inserts the indentation text node before the child so that the serialized XML is
        // line-broken.
        parentElement.appendChild(spaceAndNewLine(childElement.getOwnerDocument(), spaces));
        parentElement.appendChild(childElement);
    }
    
        /**
         * The first argument is the contentuid passed to setAttributes for each child; "" is used
         * for children whose lists hold no contentuid. Errors are printed, and the portlet is
         * still appended to rootElement.
         */
        public void addChildren(String id, MboSetRemote portletDataSet, Element rootElement, Element portletElement, String tagName, String[] attributes) {
        try
        {
            MboRemote portletDataRemote = null;
            Element portletChildElement = null;
            Document doc = portletElement.getOwnerDocument();
            for (int j=0; (portletDataRemote = portletDataSet.getMbo(j)) != null; j++) 
            {
                portletChildElement = doc.createElement(tagName);
				// The portlet element's tag name, such as "resultset" or "inbox", is passed as the
				// parent tag, which selects the content uid rule in setAttributes.
				setAttributes(id, attributes, portletDataRemote,
						portletChildElement, portletElement.getTagName());
                addChild(portletElement, portletChildElement, 4);
            }
        } catch (RemoteException e)
        {
            e.printStackTrace();
        } catch (DOMException e)
        {
            e.printStackTrace();
        } catch (MXException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs in finally, so the closing indentation and the portlet element are added even
            // after a failure partway through its children.
            portletElement.appendChild(spaceAndNewLine(portletElement.getOwnerDocument(), 2));
            addChild(rootElement,portletElement,2); 
        }
    }
        
    /**
	 * Records a label in maps instead of writing it to the database at once;
	 * saveLabels writes them all at the end.
	 * 
	 * @param id - CUID of portlet/content of portlet or array of contents
	 * @param description - description of portlet/content
	 */
	private void addLabel(String id, String description)
	{
		//add the label if it is new, or if outside the base language it has
		//no entry in the current language yet
		if( ! scLabels.containsKey(id) ||
				( ! ui.getLangCode().equals(baseLangCode) && ! currentLangLabels.containsKey(id) ) )
		{
			// A label is queued for addition when its id is uncached, or when the user works in
			// another language that has no text for it yet.
			labelsAdded.put(id, description);
		}
		
		//record a change when the text differs from the cached label of the
		//current language (base language labels when in the base language)
		if( ! ui.getLangCode().equals(baseLangCode) )
		{
			//check in current language labels; if exists and has changed, then update
			if(currentLangLabels.containsKey(id) )
			{
				// Outside the base language, only text differing from the existing translation
				// counts as a change. A missing translation is handled above as an addition
				// instead.
				if( !currentLangLabels.get(id).toString().equals(description) )
				{
					labelsChanged.put(id, description);
				}
			}
		}
		else
		{
			if(scLabels.containsKey(id) )
			{
				if( ! scLabels.get(id).toString().equals(description) )
				{
					labelsChanged.put(id, description);
				}
			}
		}
		
		// Marks the id as still in use, so saveLabels will not delete it.
		labelsProcessed.put(id, description);

	}
	
	/*
	 * Writes the collected label deletions, additions and changes to MAXLABELS.
	 */
	private void saveLabels(String masterContentUID) throws MXException {
		String desc = "";
		
		try { 
			
			if (logger.isDebugEnabled()) {
				logger.debug("StartCenterLoader#saveLabels : ALL LABELS FETCHED BEFORE SAVE **** " + scLabels);
			}
			// Remove the labels that are no longer used
			Map<String,String> labelsToBeDeleted = new HashMap<String,String>(scLabels);
			labelsToBeDeleted.keySet().removeAll( labelsProcessed.keySet() );
			
			if (logger.isDebugEnabled()) {
				logger.debug("StartCenterLoader#saveLabels  : ALL LABELS PROCESSED "+ labelsProcessed);
			}
			
			if (!labelsToBeDeleted.isEmpty()) 
			{
				if (logger.isDebugEnabled()) logger.debug("StartCenterLoader#saveLabels  : ALL LABELS TO DELETE "+ labelsToBeDeleted);	
				MboRemote lbl;
				int i =0;
				// Deletion scans the rows of labelsSet, the set opened by the last
				// getLabelsViaMboSet call, and removes matching rows.
				while ((lbl = labelsSet.getMbo(i)) != null) {
					if (labelsToBeDeleted.containsKey( lbl.getString("id"))) {
						lbl.delete();
					}
					i++;
				}
				
			}
			
			if (!labelsAdded.isEmpty())
			{
				if(logger.isDebugEnabled())
					logger.debug("StartCenterLoader#saveLabels  : ALL LABELS TO BE ADDED " + labelsAdded);
				
				Iterator<String> iterator = labelsAdded.keySet().iterator();
				while(iterator.hasNext()) 
				{
					String labelsID = iterator.next();
					//The label is completely new to all lang and hence cache
					if( ! scLabels.containsKey(labelsID) )
					{
						// A new MAXLABELS row is added with flag 2L, and is filled with id, text,
						// property and app below.
						MaxLabels newLabel = (MaxLabels)labelsSet.add(2L);
						newLabel.setValue("id", labelsID);
						
						desc = labelsAdded.get(labelsID).toString();
						if(desc.trim().equals(""))
						{
							// Blank text is stored as the marker string, which reads treat as no
							// label.
							desc = EMPTY_STRING;
						}
						
						//Adding only if the label is not in the last saved version
						if(!ui.getLangCode().equals(baseLangCode)
								&& !scLabels.containsKey(labelsID))
						{
							// The label is completely new and added to a different language 
							// than the base one
							newLabel.setValue("value_BASELANGUAGE", desc, MboConstants.NOACCESSCHECK);
						} 

						newLabel.setValue("value", desc, MboConstants.NOACCESSCHECK);
						newLabel.setModified(true);
	
						newLabel.setValue("property","label");
						newLabel.setValue("app","STARTCNTR");
					} 
					else //The label exists but in a different language
					{
						// For an id already cached but missing in the user's language, every row
						// with that id gets the new text. In the base language, nothing is done
						// here.
						if (! baseLangCode.equals( ui.getLangCode() )) 
						{
				
							//Update every row with the required ID
							desc = labelsAdded.get(labelsID).toString();
							MboRemote lbl;
							int i=0;
							while ((lbl = labelsSet.getMbo(i)) != null) 
							{
								desc = labelsAdded.get(labelsID).toString();
					
								if(desc.trim().equals(""))
								{
									desc = EMPTY_STRING;
								}
								
								if(labelsID.equals(lbl.getString("id")))
								{
									lbl.setValue("value", desc, MboConstants.NOACCESSCHECK);
									lbl.setModified(true);
								}
								i++;
							} 
						} 
					}
				}
			}
			//IF MODIFIED IN THE BASE LANGUAGE OR UPDATED
			if (!labelsChanged.isEmpty())
			{
				if(logger.isDebugEnabled())
					logger.debug("StartCenterLoader#saveLabels  : ALL LABELS TO BE CHANGED " + labelsChanged);
				
				MboRemote lbl;
				int i=0;
				while ((lbl = labelsSet.getMbo(i)) != null) 
				{
					if( labelsChanged.containsKey( lbl.getString("id") ) )
					{
						// The changed text is looked up by the row's id, and a blank one is stored
						// as the marker string.
						desc = labelsChanged.get( lbl.getString("id") ).toString();
						if(desc.trim().equals(""))
						{
							desc = EMPTY_STRING;
						}
						
						lbl.setValue("value", desc, MboConstants.NOACCESSCHECK);
						lbl.setModified(true);
					}
					i++;
				} 
			}
			
			//Save ALL the labels
			labelsSet.save();
		} 
		catch (RemoteException e)
		{
			e.printStackTrace();
		} 
		catch (MXApplicationException e)
		{
			e.printStackTrace();
		} 
		catch (MXException e)
		{
			e.printStackTrace();
		}
		finally{
			try {
				// labelsSet is closed whether or not the save succeeded.
				if (labelsSet != null) labelsSet.close();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadSCLabelsForSave(String contentUID) throws MXException
	{
		//labels set is instantiated in here
		DBShortcut dbShortcut = new DBShortcut();

		try
		{
			// The avoid clauses are built first, because every label query below appends them.
			getTemplatesToAvoid(contentUID);

			//since that main MBO does not exist we use MboSet to stream
			getLabelsViaMboSet(contentUID);
			// The base-language texts go into scLabels through a direct query.
			getBaseLangLabels(dbShortcut, contentUID);
			
			//current language labels are only needed outside the base language
            if( ! ui.getLangCode().equals(baseLangCode))
            {
            	getCurrentLangLabels(dbShortcut, contentUID);
            }
            
          //fallback on the basis of the version stripped off
			if(scLabels.isEmpty() && ! Character.isDigit(contentUID.charAt(0)))
			{	
				String strippedCUID = stripOffPrefix(contentUID);
				getLabelsViaMboSet(strippedCUID);
				getBaseLangLabels(dbShortcut, strippedCUID);
				
				if( ! ui.getLangCode().equals(baseLangCode))
	            {
					getCurrentLangLabels(dbShortcut, strippedCUID);
	            }
			}
            
		} catch (Exception e)
		{
			// Any failure is printed, leaving whatever labels were loaded. An empty uid fails at
			// charAt in getTemplatesToAvoid, so no labels are loaded at all.
			e.printStackTrace();
		} finally{
			 if(dbShortcut != null){
				 // The direct connection is closed whether or not the queries succeeded.
				 dbShortcut.close();
	            }
		}
	}
	
	private void loadSCLabelsForLoad(String contentUID) throws MXException
	{
		//labels set is instantiated in here
		try
		{
			getTemplatesToAvoid(contentUID);
			
			//since that main MBO does not exist we use MboSet to stream
			getLabelsViaMboSetForLoad(contentUID);

			//fallback on the basis of the version stripped off
			if(scLabels.isEmpty() && ! Character.isDigit(contentUID.charAt(0)))
			{	
				String strippedCUID = stripOffPrefix(contentUID);
				// The retry is the same as on save, but only the MAXLABELS rows are read, so only
				// the stored values fill scLabels.
				getLabelsViaMboSetForLoad(strippedCUID);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	}
	
	public String getWebClientProperty(String prop, String defaultValue) {
		Properties webClientProperties = null;
		// The properties file is read from the classpath on every call, and the stream is not
		// reused.
		InputStream is = getClass().getResourceAsStream("/webclient.properties");
		if (is != null) {
            webClientProperties = new Properties();
            try {
                webClientProperties.load(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		if (webClientProperties != null) {
			// getProperty with a default returns null only when the default itself is null. Only
			// then does the lookup fall back to the server property.
			String value = webClientProperties.getProperty(prop, defaultValue);
			if (value==null) 
				return StartCenterLoader.getWebClientSystemProperty(prop, defaultValue);
			else 
				return value.trim();
		} else 
			return StartCenterLoader.getWebClientSystemProperty(prop, defaultValue);
	}

	private static String getWebClientSystemProperty(String prop, String defaultValue)
	{
		String value = null;
		try {
			value = MXServer.getMXServer().getProperty(prop);
		} catch (Exception e) { e.printStackTrace(); }

		// A missing or blank server property yields the default; other values are trimmed.
		if (value==null || value.trim().equals(""))
			value = defaultValue;
		else 
			value = value.trim();
		return value;
	}
	
	private String stripOffPrefix(String templateContentUID)
	{
		Pattern pattern = Pattern.compile(prefixPattern);
		Matcher matcher = pattern.matcher(templateContentUID);
		int end = -1;
		// The pattern is anchored at the start, so at most the first non-empty match sets end. A
		// uid starting with a digit matches empty, leaving end at 0 and the text unchanged.
		while (matcher.find()) 
			end = matcher.end();
		
		if (end > 0)
		{
			templateContentUID = templateContentUID.substring(end, templateContentUID.length());
		}
		
		return templateContentUID;
	}
	
	private void cleanUp()
	{
		// Called after every load. Later use of these maps or lists on this instance finds null.
		qiCUIDs = null;
		dupCuids = null;
		scLabels = null;
		currentLangLabels = null;
		labelsProcessed = null;
		labelsAdded = null;
		labelsChanged = null;
	}
	
	//doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeQuotes(String value)
	{
		if (value == null) return null;
		// For example, a'b becomes a''b.
		return value.replace("'", "''");
	}
	
	private void getCurrentLangLabels(DBShortcut dbShortcut, String contentUID) throws RemoteException, MXException, SQLException
	{
		ResultSet rs = null;
		try
		{
			// Joins the translation rows to their MAXLABELS owner and keeps ids under the uid
			// prefix, minus the avoid clauses, for the user's upper-cased language code.
			String select = "select id,l.value from l_maxlabels l, maxlabels m where l.ownerid=m.maxlabelsid and " +
					" (id like '" + escapeQuotes(contentUID) + "%' " + avoidTemplates.toString() +") and app='STARTCNTR' " +
					"and langcode='"+ui.getLangCode().toUpperCase()+"'";
			
			if(logger.isDebugEnabled())
			{
				logger.debug("StartCenterLoader#getCurrentLangLabels "  + select);
			}
			
			dbShortcut.connect(ui.getConnectionKey());
			rs = dbShortcut.executeQuery(select);
			if (rs != null ) {
				while (rs.next() ){
					// A row number of 0 ends the read.
					if(rs.getRow() != 0 )
						this.currentLangLabels.put(rs.getString("id"),  rs.getString("value"));
					else
						break;
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		} 
		finally{
			if(rs != null){
				rs.close();
			}
		}
    }
	
    private void getBaseLangLabels(DBShortcut dbShortcut, String contentUID) throws RemoteException, MXException, SQLException
    {
        ResultSet rs = null;
		try
        {
			// Reads base-language texts for ids starting with the uid, minus ids belonging to
			// templates that share the prefix.
			String select ="select id,value from maxlabels where id like '" + escapeQuotes(contentUID) + "%' " +
					"and app='STARTCNTR' " + avoidTemplates.toString();
			if(logger.isDebugEnabled())
			{
				logger.debug("StartCenterLoader#getBaseLangLabels "  + select);
			}
					
			dbShortcut.connect(ui.getConnectionKey());
			rs = dbShortcut.executeQuery(select);
			
			if (rs != null ) {
				while (rs.next() ) {
						if(rs.getRow() != 0 )
							this.scLabels.put(rs.getString("id"),  rs.getString("value"));
						else
							break;
					}
			}
        } catch (SQLException e)
		{
			e.printStackTrace();
		} 
		finally{
			if(rs != null){
				rs.close();
			}
		}
    }    
 
    private void getLabelsViaMboSet(String contentUID) throws MXException, RemoteException
    {
		// Replaces labelsSet with a new set. Only the where clause is set and the set reset; its
		// rows are read later, in saveLabels.
		this.labelsSet = (MboSet) MXServer.getMXServer().getMboSet("MAXLABELS", ui);
		SqlFormat sqf = new SqlFormat("app = :1 and id like '" + escapeQuotes(contentUID) + "%' " + avoidTemplates.toString());
		// The app is bound as "startcntr", while the direct queries compare against 'STARTCNTR'.
		sqf.setObject(1, "MAXLABELS", "app", "startcntr");
		labelsSet.setLogLargFetchResultDisabled(true);
		
		if(logger.isDebugEnabled())
			logger.debug("StartCenterLoader#getLabelsViaMboSet " + sqf.format());
		
		labelsSet.setWhere(sqf.format());
		labelsSet.reset();
    }
	
	private void getLabelsViaMboSetForLoad(String contentUID) throws MXException, RemoteException
    {

		this.labelsSet = (MboSet) MXServer.getMXServer().getMboSet("MAXLABELS", ui);
		SqlFormat sqf = new SqlFormat("app = :1 and id like '" + escapeQuotes(contentUID) + "%' " + avoidTemplates.toString());
		sqf.setObject(1, "MAXLABELS", "app", "startcntr");
		labelsSet.setLogLargFetchResultDisabled(true);

		if(logger.isDebugEnabled())
			logger.debug("StartCenterLoader#getLabelsViaMboSetForLoad  " + sqf.format());
		
		labelsSet.setWhere(sqf.format());
		labelsSet.reset();

		MboRemote lbl;
		for (int i=0; (lbl = labelsSet.getMbo(i)) != null; i++)
		{
			// On load, every matching row's value fills scLabels, keyed by id.
			scLabels.put(lbl.getString("id"), lbl.getString("value"));
		}
    }
    
	private boolean xmlHasContentUID(org.jdom.Document previousDoc, String contentUID) throws Exception
	{
		// Searches every element of the previous presentation for the exact contentuid. Any match
		// returns true, and the generator then moves to the next counter.
		String exp = "//*[@contentuid='" + contentUID + "']";
		XPathEvaluator evaluator;
		evaluator = new XPathEvaluator(exp, null );
		List contentuidInXML = evaluator.getMatchingContents(previousDoc);
		
		if ( ! (contentuidInXML == null || contentuidInXML.isEmpty()) )
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isUUID(String contentUID)
	{
		if(contentUID.equals("")) return false;
		
		// Any 36-character uid containing a hyphen counts as a UUID, such as those made on load.
		// "T1P1" does not.
		if( contentUID.length() == 36 && contentUID.contains("-") )
			return true;
		
		return false;
	}
	
	private void getTemplatesToAvoid(String contentuid) throws MXException, RemoteException
	{
		// The buffer is created once and is added to on every call that starts with a digit.
		if(	avoidTemplates == null) avoidTemplates = new StringBuffer();
		
		if( ! Character.isDigit(contentuid.charAt(0)) ) return;
		
		MboSetRemote othertemplates = MXServer.getMXServer().getMboSet("SCTEMPLATE", ui);
		// Finds templates with a contentuid that starts with this uid but is not equal to it. For
		// example, uid "12" finds a template with contentuid "123".
		SqlFormat sqf = new SqlFormat("presentation like '%contentuid=\"" + escapeQuotes(contentuid) + "%' and " +
				"presentation not like '%contentuid=\"" + escapeQuotes(contentuid) + "\"%'");
		othertemplates.setLogLargFetchResultDisabled(true);
		
		if(logger.isDebugEnabled())
			logger.debug("StartCenterLoader#getTemplatesToAvoid  " + sqf.format());
	
		othertemplates.setWhere(sqf.format());
		othertemplates.setFlag(39L, true);
		MboRemote mbo = null;
		String notLike = "id not like ";
		String contentidregex = "contentuid=\"([^\"]*)\"";
		for (int i = 0; (mbo = othertemplates.getMbo(i))!= null ; i++)
		{
			String presntn = mbo.getString("presentation");
			// Each such template adds " and id not like '<uid>%'" using the value the regex yields
			// from its presentation, so that "12%" label queries skip the "123" labels.
			avoidTemplates.append(" and ").append( notLike ).append("'" + escapeQuotes(SCConfigUtil.extractValueFromXMLUsingRegex(presntn,contentidregex)) + "%'" );
		}
		
		// The temporary template set is cleaned up once all of its rows have been read.
		othertemplates.cleanup();
		
	}
	
}
