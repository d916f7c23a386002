/*
 * Serves work orders whose status is INPRG and whose work type is PM followed by two characters,
 * as JSON text built from hand-written SQL, and writes a client's inspection results back. Each
 * read opens DBShortcut connections from the system user's connection key, runs one main query,
 * and in detail mode runs batch lookups keyed by work order number and by location and merges
 * their arrays into each order object by key. The SQL builder methods must be appended select
 * fragments first, then join fragments, because every select fragment ends with a comma that the
 * card join closes. Updates go through the work order MBO and its related sets, then a direct SQL
 * update of the completion flag. Read methods raise MXException or RemoteException, while the
 * update and workflow methods return the text from ComAppUtil.handleErrorException.
 */
package com.app.workorder;

import com.app.ComAppUtil;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import common.util.WorkflowUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.xml.bind.DatatypeConverter;

import psdi.app.workorder.WOService;
import psdi.iface.webservices.action.WSMboKey;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Extends the platform work order service, so its methods use the inherited mxServer field for
 * connection keys and the database manager. Nothing is kept between calls apart from the shared
 * date pattern.
 */
public class WoService extends WOService {

	/**
	 * Formats the dates of traces and service requests as year/month/day with slashes. Each query
	 * that formats dates works on its own clone of this instance.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd"); 

	
	public WoService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	
	// Doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeSql(final String value) {
		// A value of O'Neil becomes O''Neil, so the database reads it as a single quote and not as
		// the end of the literal. Null is passed through unchanged, and a caller that concatenates
		// it gets the four letters null between its quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns one JSON object with the total count and one count each for PM_I, PM_L and PM_P, for
	 * the same type, status and date window as the list query. Both personId and fDept must be
	 * present as strings, since isEmpty is called on each. An empty string leaves that filter off.
	 */
	@WebMethod
	public String getItpmWorkOrdersCount(String jsonParams) throws MXException, IOException {
		System.out.println("==== WoService getItpmWorkOrdersCount ====");
		
		final JSONObject jsonObjectParam = JSONObject.parse(jsonParams);
		final String wol1 = (String) jsonObjectParam.get("personId");
		final String dept = (String) jsonObjectParam.get("fDept");
		
		final JSONObject jsonObj = new JSONObject();
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		try {
			dbs.connect(conKey);
			
			final StringBuffer sql = new StringBuffer();
			// count(1) counts every matching row. Each CASE has no ELSE, so rows of other types
			// give NULL, which count skips. A PM_X order therefore adds to total but to none of
			// the three typed counts.
			sql.append("select count(1) as total, ");
			sql.append("count(case when workorder.f_worktype = 'PM_I' then 1 end)  as PM_I, ");
			sql.append("count(case when workorder.f_worktype = 'PM_L' then 1 end)  as PM_L, ");
			sql.append("count(case when workorder.f_worktype = 'PM_P' then 1 end)  as PM_P ");
			sql.append("from workorder ");
			// In LIKE, each underscore matches exactly one character, so this keeps four-character
			// types starting with PM, such as PM_I.
			sql.append("where workorder.f_worktype like 'PM__' ");
			sql.append("and workorder.status = 'INPRG'");
			// DATEDIFF(month, 0, GETDATE()) counts whole months since day zero. Adding that count
			// minus 2 back onto day zero gives the first day of the month two months earlier, and
			// plus 1 gives the first day of next month. With the current month as month 5, the
			// window starts on day 1 of month 3 and ends before day 1 of month 6, covering three
			// calendar months.
			sql.append("and TARGSTARTDATE >= DATEADD(month, DATEDIFF(month, 0, GETDATE())-2, 0) ");
			sql.append("and TARGSTARTDATE < DATEADD(month, DATEDIFF(month, 0, GETDATE())+1, 0) ");	
			
			if (!wol1.isEmpty()) {
				sql.append(" and WORKORDER.WOL1 = '" + escapeSql(wol1) + "'");
			}
			if (!dept.isEmpty()) {
				sql.append(" and WORKORDER.F_DEPT = '" + escapeSql(dept) + "'");
			}
			
			// An aggregate query with no GROUP BY returns exactly one row, so the loop runs once.
			// With no matching orders every count reads 0 and is still put.
			final ResultSet rs = dbs.executeQuery(sql.toString());
			while(rs.next()) {
				jsonObj.put("total",rs.getInt("total"));
				jsonObj.put("PM_I",rs.getInt("PM_I"));
				jsonObj.put("PM_L",rs.getInt("PM_L"));
				jsonObj.put("PM_P",rs.getInt("PM_P"));
			}
			rs.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			dbs.close();
			// MX exceptions keep their type for the caller. Any other failure, such as an
			// SQLException, is wrapped in a RemoteException that carries the original as its
			// cause.
			if (ex instanceof MXException) throw (MXException) ex;
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally {
			dbs.close();
			dbs = null;
		}
		
		
		return jsonObj.toString();
	}

	
	/**
	 * Returns a JSON array of order objects for one WOL1 person and one F_DEPT, within the
	 * three-month window. dataStructMode 1 gives card fields only. Mode 2 adds detail columns plus
	 * inspection tasks, tracings and related service requests. Any other mode throws before a
	 * query runs. A page above zero turns on paging with rows per page.
	 */
	@WebMethod
	public String getItpmWorkOrders(final String dept, final String wol1,
			final String workOrderType,
			final int dataStructMode,final int page,final int rows) throws RemoteException, MXException {
		
		System.out.println("==== WoService getItpmWorkOrders ==== (page=" + page + ", rows=" + rows + ") ");

		
		
		final JSONArray itpmWorkorderJsonArray = new JSONArray();
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		try {
			dbs.connect(conKey);
			final StringBuffer sql = new StringBuffer();
			
			// Order matters: the card select opens the column list, the detail select adds to it,
			// the card join closes it with WORKORDERID and starts FROM, and the detail join refers
			// to LOCATIONS, which only the card join has brought in.
			switch(dataStructMode) {
				case 1: //Card Info
					setSQL_ItpmWoCardInfo_Select(sql);
					setSQL_ItpmWoCardInfo_Join(sql);
					break;
				case 2: //Detail Info
					setSQL_ItpmWoCardInfo_Select(sql);
					setSQL_ItpmWoDetail_Select(sql);
					setSQL_ItpmWoCardInfo_Join(sql);
					setSQL_ItpmWoDetail_Join(sql);
					break;
				default:
					final Object pExceptionObj[] = {"NoDataStuctMode"};
					throw new MXApplicationException("CustomMsg", "exception", pExceptionObj);
			}
			
			// Unlike the count method, both the person and department filters always apply here.
			// An empty string therefore matches only rows whose column holds an empty string.
			sql.append(" where workorder.f_worktype like 'PM__'");
			sql.append(" and workorder.status = 'INPRG'");
			sql.append(" and WORKORDER.WOL1 = '"+ escapeSql(wol1) + "'");
			sql.append(" and WORKORDER.F_DEPT = '"+ escapeSql(dept) +"'");
			sql.append(" and WORKORDER.TARGSTARTDATE >= DATEADD(month, DATEDIFF(month, 0, GETDATE())-2, 0) ");
			sql.append(" and WORKORDER.TARGSTARTDATE < DATEADD(month, DATEDIFF(month, 0, GETDATE())+1, 0) ");	
			sql.append(" order by WORKORDER.WORKORDERID");
			
			// Paging uses OFFSET ... FETCH, which needs the ORDER BY just added. Page 3 with 20
			// rows gives offset (3 - 1) * 20 = 40 and returns rows 41 to 60. Page 0 or below
			// returns every row.
			if(page > 0) {
				int sqlOffset = (page - 1) * rows;
				sql.append(" offset " + sqlOffset + " rows FETCH NEXT " + rows + " ROWS ONLY");
			}
			sql.append(";");
			
			System.out.println("==== sql: " + sql.toString());

			final ResultSet rs = dbs.executeQuery(sql.toString());
			final StringBuffer wonumBuff = new StringBuffer();
			final StringBuffer locBuff = new StringBuffer();
			// A work order may come back more than once when several INSPECTIONRESULT rows match
			// the card join, and each such row becomes its own array element.
			while(rs.next()) {
				final JSONObject jsonObj = new JSONObject();
				
				switch(dataStructMode) {
					case 1: //Card Info
						putItpmWorkOrderCardInfoJsonObj(rs, jsonObj);
						break;
					case 2: //Detail Info
						putItpmWorkOrderCardInfoJsonObj(rs, jsonObj);
						putItpmWorkOrderDetailJsonObj(rs, jsonObj);
						break;
					default:
						final Object pExceptionObj[] = {"NoDataStuctMode"};
						throw new MXApplicationException("CustomMsg", "exception", pExceptionObj);
				}
				
				// Collects each row's number and location as a quoted, comma-terminated IN-list
				// item. Rows W1 and W2 give 'W1','W2', before the closing item is appended.
				// Repeated locations are listed again, which does not change an IN match.
				wonumBuff.append("'");
				wonumBuff.append(escapeSql(rs.getString("WONUM")));
				wonumBuff.append("',");
				locBuff.append("'");
				locBuff.append(escapeSql(rs.getString("LOCATION")));
				locBuff.append("',");
				
				// AI Plugin - add aiPlugStepConfig
				JSONObject aiConfigJson = queryAiPlugStepConfig(rs.getString("LOCATION"));
				// The config lookup opens its own connection for every row in both modes. When no
				// config row exists for the location the key is left out instead of being set to
				// null.
				if(aiConfigJson != null) {
					jsonObj.put("aiPlugStepConfig", aiConfigJson);
				}
				
				itpmWorkorderJsonArray.add(jsonObj);
			}
			
			// The three batch queries each run once for the whole page, not once per order. An
			// empty page still yields a valid IN list made of the closing item alone.
			if(dataStructMode == 2) { // Detail Info
				// 'xxxxx' closes the trailing comma of the IN list
				Map<String,JSONArray> woInspMap = queryInspFieldResults(wonumBuff.toString()+"'xxxxx'");
				Map<String,JSONArray> locTracingMap = queryZzInspTracing(locBuff.toString()+"'xxxxx'");
				Map<String,JSONArray> locSRMap = queryRelatedSRs(locBuff.toString()+"'xxxxx'");
				
				// Matches the batch results back by value: woNum picks the tasks, and location
				// picks both the tracings and the service requests. Orders without a match get no
				// key at all, so clients must treat a missing array as empty.
				for(int i=0;i<itpmWorkorderJsonArray.size();++i) {
					JSONObject jsonObj = (JSONObject) itpmWorkorderJsonArray.get(i);
					String wonum = (String)jsonObj.get("woNum");
					String location = (String)jsonObj.get("location");
					if(woInspMap.containsKey(wonum))
					{
						JSONArray jArr = woInspMap.get(wonum);
						jsonObj.put("inspTasks", jArr);
					}
					if(locTracingMap.containsKey(location))
					{
						JSONArray jArr = locTracingMap.get(location);
						jsonObj.put("inspTracings", jArr);
					}
					if(locSRMap.containsKey(location))
					{
						JSONArray jArr = locSRMap.get(location);
						jsonObj.put("woRelatedSRs", jArr);
					}
				}
			}
			rs.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			dbs.close();
			if (ex instanceof MXException) throw (MXException) ex;
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally {
			dbs.close();
			dbs = null;
		}

		
		return itpmWorkorderJsonArray.toString();
	}
	
	/**
	 * Returns a single order with card and detail fields plus its tasks, tracings, related service
	 * requests and config, or an empty object when the id does not match an INPRG order.
	 */
	@WebMethod
	public String getItpmWorkOrder(final int workOrderId) throws RemoteException, MXException {
		System.out.println("==== WoService getItpmWorkOrder(workorderId) ====");
		
		final JSONObject jsonObj = new JSONObject();
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		try {
			dbs.connect(conKey);
			final StringBuffer sql = new StringBuffer();
			
			setSQL_ItpmWoCardInfo_Select(sql);
			setSQL_ItpmWoDetail_Select(sql);
			setSQL_ItpmWoCardInfo_Join(sql);
			setSQL_ItpmWoDetail_Join(sql);
			
			// The id is an int, so concatenating it cannot break out of the numeric comparison.
			sql.append(" where workorder.workorderid = " + workOrderId);
			sql.append(" and workorder.status = 'INPRG'");
			sql.append(";");
			
			final ResultSet rs = dbs.executeQuery(sql.toString());
			
			// Every row writes into the same object, so when the INSPECTIONRESULT join gives
			// several rows, the values from the last row are kept.
			while(rs.next()) {
				putItpmWorkOrderCardInfoJsonObj(rs, jsonObj);
				putItpmWorkOrderDetailJsonObj(rs, jsonObj);
				
			}
			
			// Read back from the JSON because the cursor has already moved past its last row. With
			// no match both are null, and concatenation puts the text null between the quotes in
			// the lookups below.
			final String wonum = (String)jsonObj.get("woNum");
			final String location = (String)jsonObj.get("location");
			// Reuses the batch lookups with a one-item IN list, so tasks, tracings and service
			// requests have the same shape as in the list method.
			Map<String,JSONArray> woInspMap = queryInspFieldResults("'" + escapeSql(wonum) +"'");
			Map<String,JSONArray> locTracingMap = queryZzInspTracing("'" + escapeSql(location) + "'");
			Map<String,JSONArray> locSRMap = queryRelatedSRs("'" + escapeSql(location) + "'");
			if(woInspMap.containsKey(wonum)) {
				jsonObj.put("inspTasks", woInspMap.get(wonum));
			}
			if(locTracingMap.containsKey(location)) {
				jsonObj.put("inspTracings", locTracingMap.get(location));
			}
			if(locSRMap.containsKey(location)) {
				jsonObj.put("woRelatedSRs", locSRMap.get(location));
			}
			
			// AI Plugin - add aiPlugStepConfig
			final JSONObject aiConfigJson = queryAiPlugStepConfig(location);
			// Unlike the list method, the config lookup here runs after the batch lookups and
			// prints the config JSON, which includes any base64 image.
			if(aiConfigJson != null) {
				System.out.println("### aiConfigJson >> " + aiConfigJson.toString());
				jsonObj.put("aiPlugStepConfig", aiConfigJson);
			}
			
			rs.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			dbs.close();
			if (ex instanceof MXException) throw (MXException) ex;
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally {
			dbs.close();
			dbs = null;
		}
		
		System.out.println("==== WoService getItpmWorkOrder(workorderId) ==== JSON >> " + jsonObj.toString());
		
		return jsonObj.toString();
	}
	
	
	/**
	 * Copies the card columns of the current row into the object. The labels must match the
	 * aliases in setSQL_ItpmWoCardInfo_Select; JDBC matches labels without regard to case, so
	 * siteId finds SITEID. getInt and getBoolean read SQL NULL as 0 and false.
	 */
	protected void putItpmWorkOrderCardInfoJsonObj(final ResultSet rs,final JSONObject jsonObj) throws SQLException {
		jsonObj.put("workOrderId",rs.getInt("WORKORDERID"));
		jsonObj.put("siteId",rs.getString("siteId"));
		jsonObj.put("parent",rs.getString("PARENT"));
		jsonObj.put("wolo10",rs.getString("WOLO10"));
		jsonObj.put("woNum",rs.getString("WONUM"));
		jsonObj.put("pmNum",rs.getString("PMNUM"));
		jsonObj.put("reportDate",rs.getString("REPORTDATE"));
		jsonObj.put("fOwnerDept",rs.getString("F_OWNERDEPT"));
		jsonObj.put("woDesc",rs.getString("woDesc"));
		jsonObj.put("location",rs.getString("LOCATION"));
		jsonObj.put("locationDesc",rs.getString("locationDesc"));
		jsonObj.put("zzAiAdat",rs.getBoolean("ZZ_AI_ADAT"));
		jsonObj.put("failureCode",rs.getString("FAILURECODE"));
		jsonObj.put("fWorkType",rs.getString("fWorkType"));
		jsonObj.put("fWorkTypeDesc",rs.getString("fWorkTypeDesc"));
		jsonObj.put("status",rs.getString("STATUS"));
		jsonObj.put("statusDesc",rs.getString("statusDesc"));
		jsonObj.put("fPlanner",rs.getString("F_PLANNER"));
		jsonObj.put("plannerName",rs.getString("plannerName"));
		jsonObj.put("wol1",rs.getString("WOL1"));
		jsonObj.put("wol1Name",rs.getString("wol1Name"));
		jsonObj.put("plusgActCompleted",rs.getBoolean("PLUSGACTCOMPLETED"));
		jsonObj.put("targStartDate",rs.getString("TARGSTARTDATE"));
		jsonObj.put("actFinish",rs.getString("ACTFINISH"));
		jsonObj.put("locationParent",rs.getString("locationParent"));
		jsonObj.put("locationParentDesc",rs.getString("locationParentDesc"));
		jsonObj.put("woDept",rs.getString("woDept"));	
		// ZZ_OPERA_MODE comes from the left-joined INSPECTIONRESULT. When it is null, or no
		// inspection result exists, the fixed default text in the literal is sent instead.
		jsonObj.put("zzOperaMode",(rs.getString("ZZ_OPERA_MODE")!=null?rs.getString("ZZ_OPERA_MODE"):"正台"));
	}
	
	/**
	 * Copies the detail columns, which exist only when setSQL_ItpmWoDetail_Select was appended.
	 * Calling it on a card-only result set throws SQLException for the first missing label.
	 */
	protected void putItpmWorkOrderDetailJsonObj(final ResultSet rs,final JSONObject jsonObj) throws SQLException, RemoteException, MXException {
		jsonObj.put("assetNum",rs.getString("ASSETNUM"));
		jsonObj.put("assetDesc",rs.getString("assetDesc"));
		jsonObj.put("isRunning",rs.getBoolean("ISRUNNING"));
		jsonObj.put("plusgSafetyCrit",rs.getString("plusgSafetyCrit"));
		jsonObj.put("plusgSafeCrielem",rs.getString("plusgSafeCrielem"));
		jsonObj.put("plusgComCrit",rs.getString("plusgComCrit"));
		jsonObj.put("plusgEnvCrit",rs.getString("plusgEnvCrit"));
		jsonObj.put("equipmentCode",rs.getString("equipmentCode"));
		jsonObj.put("equipmentDesc",rs.getString("equipmentDesc"));
		jsonObj.put("plusgNormalOpMode",rs.getString("plusgNormalOpMode"));
		jsonObj.put("plusgNormalOpModeDesc",rs.getString("plusgNormalOpModeDesc"));
		jsonObj.put("fInspMethod",rs.getString("fInspMethod"));
		jsonObj.put("statusDate",rs.getString("STATUSDATE"));
		jsonObj.put("plantDept",rs.getString("plantDept"));
		jsonObj.put("plantDeptDesc",rs.getString("plantDeptDesc"));	
	}
	
	/**
	 * Every item, including the last, ends with a comma. The statement is only valid once
	 * setSQL_ItpmWoCardInfo_Join adds WORKORDERID as the final column.
	 */
	protected void setSQL_ItpmWoCardInfo_Select(final StringBuffer sql) {
		sql.append("select ");
		sql.append("   WORKORDER.SITEID, ");
		sql.append("   WORKORDER.PARENT, ");
		sql.append("   WORKORDER.WOLO10, ");
		sql.append("   WORKORDER.WONUM, ");
		sql.append("   WORKORDER.PMNUM, ");
		sql.append("   WORKORDER.REPORTDATE, ");
		sql.append("   WORKORDER.F_OWNERDEPT, ");
		sql.append("   WORKORDER.DESCRIPTION as woDesc, ");
		sql.append("   WORKORDER.LOCATION, ");
		sql.append("   LOCATIONS.DESCRIPTION as locationDesc, ");
		sql.append("   LOCATIONS.ZZ_AI_ADAT, ");
		sql.append("   WORKORDER.FAILURECODE, ");
		sql.append("   WORKORDER.F_WORKTYPE as fWorkType, ");
		sql.append("   F_WORKTYPE.DESCRIPTION as fWorkTypeDesc, ");
		sql.append("   WORKORDER.STATUS, ");
		sql.append("   STATUSDESC.DESCRIPTION as statusDesc, ");
		sql.append("   WORKORDER.F_PLANNER, ");
		sql.append("   PLANNER_PERSON.DISPLAYNAME as plannerName, ");
		sql.append("   WORKORDER.WOL1, ");
		sql.append("   WOL1_PERSON.DISPLAYNAME as wol1Name, ");
		sql.append("   WORKORDER.PLUSGACTCOMPLETED, ");
		sql.append("   WORKORDER.TARGSTARTDATE, ");
		sql.append("   WORKORDER.ACTFINISH, ");
		sql.append("   LOCHIERARCHY.PARENT as locationParent, ");
		sql.append("   LOCHIERARCHY_LOCATION.description as locationParentDesc, ");
		sql.append("   WORKORDER.F_DEPT as woDept, ");
		sql.append("   INSPECTIONRESULT.ZZ_OPERA_MODE, ");
	}
	
	/**
	 * Has to be appended after the card select and before the card join, so its trailing comma is
	 * also closed by WORKORDERID.
	 */
	protected void setSQL_ItpmWoDetail_Select(final StringBuffer sql) {
		sql.append("   WORKORDER.ASSETNUM, ");
		sql.append("   ASSET.DESCRIPTION as assetDesc, ");	
		sql.append("   ASSET.ISRUNNING, ");
		sql.append("   LOCATIONS.PLUSGSAFETYCRIT as plusgSafetyCrit, ");
		sql.append("   LOCATIONS.PLUSGSAFECRIELEM as plusgSafeCrielem, ");
		sql.append("   LOCATIONS.PLUSGCOMCRIT as plusgComCrit, ");
		sql.append("   LOCATIONS.PLUSGENVCRIT as plusgEnvCrit, ");
		sql.append("   Equipment.FAILURECODE as equipmentCode, ");
		sql.append("   Equipment.DESCRIPTION as equipmentDesc, ");
		sql.append("   LOCATIONS.PLUSGNORMALOPMODE as plusgNormalOpMode, ");
		sql.append("   PLUSGNORMALOPMODE_ALNDOMAIN.DESCRIPTION as plusgNormalOpModeDesc, ");
		sql.append("   WORKORDER.F_INSPMETHOD as fInspMethod, ");
		sql.append("   WORKORDER.STATUSDATE, ");
		sql.append("   WORKORDER.F_DEPT as plantDept, ");
		sql.append("   plantDept.DESCRIPTION as plantDeptDesc, ");
	}
	
	/**
	 * Every join is a left outer join, so a work order with no location, planner, person or status
	 * text still returns with null columns. INSPECTIONRESULT can match several times and multiply
	 * rows.
	 */
	protected void setSQL_ItpmWoCardInfo_Join(final StringBuffer sql) {
		// Ends the select list opened by the select builders. Removing it leaves a dangling comma
		// before FROM.
		sql.append("   WORKORDER.WORKORDERID ");
		sql.append("from workorder ");
		sql.append("left outer join locations ");
		sql.append("   on locations.location = workorder.location and locations.siteid = workorder.siteid ");
		sql.append("left outer join LOCHIERARCHY ");
		sql.append("   on LOCHIERARCHY.location = LOCATIONS.location and LOCHIERARCHY.siteid = LOCATIONS.siteid ");
		sql.append("left outer join LOCATIONS as LOCHIERARCHY_LOCATION ");
		sql.append("   on LOCHIERARCHY_LOCATION.location = LOCHIERARCHY.parent and LOCHIERARCHY_LOCATION.siteid = LOCHIERARCHY.siteid ");
		sql.append("left outer join F_WORKTYPE ");
		sql.append("   on F_WORKTYPE.wotype = workorder.F_WORKTYPE AND F_WORKTYPE.ORGID = workorder.ORGID AND workorder.SITEID = F_WORKTYPE.SITEID ");
		sql.append("left outer join person PLANNER_PERSON ");
		sql.append("   on PLANNER_PERSON.PERSONID = workorder.F_PLANNER ");
		sql.append("left outer join person WOL1_PERSON ");
		sql.append("   on WOL1_PERSON.PERSONID = workorder.WOL1 ");
		sql.append("left outer join SYNONYMDOMAIN STATUSDESC ");
		sql.append("   on STATUSDESC.DOMAINID = 'WOSTATUS' AND STATUSDESC.VALUE = workorder.STATUS ");
		sql.append("left outer join INSPECTIONRESULT ");
		sql.append("   on INSPECTIONRESULT.referenceobjectid=workorder.wonum and INSPECTIONRESULT.referenceobject='WORKORDER' and INSPECTIONRESULT.siteid=workorder.siteid ");
		
	}
	
	/**
	 * Must follow the card join, since its last-but-one condition reads
	 * LOCATIONS.PLUSGNORMALOPMODE from the locations table joined there.
	 */
	protected void setSQL_ItpmWoDetail_Join(final StringBuffer sql) {
		sql.append("left outer join ASSET ");
		sql.append("   on ASSET.assetnum = workorder.assetnum and ASSET.siteid = workorder.siteid ");
		sql.append("left outer join FAILURECODE  Equipment ");
		sql.append("   on Equipment.failurecode=workorder.failurecode and Equipment.orgid=workorder.orgid ");
		sql.append("left outer join ALNDOMAIN PLUSGNORMALOPMODE_ALNDOMAIN ");
		sql.append("   on PLUSGNORMALOPMODE_ALNDOMAIN.DOMAINID='PLUSGNORMALOPMODE' AND PLUSGNORMALOPMODE_ALNDOMAIN.VALUE=LOCATIONS.PLUSGNORMALOPMODE "); 
		sql.append("left outer join F_DEPT plantDept ");
		sql.append("   on plantDept.DEPTID=workorder.F_DEPT AND plantDept.PLANTID=workorder.F_PLANT ");
		
	}
	

	/**
	 * Builds a complete select and from clause in one go, with no trailing comma. Callers append
	 * only the WHERE clause. Its column set differs from the setSQL_ builders; it lacks ZZ_AI_ADAT
	 * and ZZ_OPERA_MODE, for example.
	 */
	@Deprecated
	protected void setItpmWorkOrderCardInfoSql(final StringBuffer sql) {
		sql.append("select");
		sql.append(" WORKORDER.WOLO10,");
		sql.append(" WORKORDER.WORKORDERID,");
		sql.append(" WORKORDER.WONUM,");
		sql.append(" WORKORDER.REPORTDATE,");
		sql.append(" WORKORDER.SITEID,");
		sql.append(" WORKORDER.F_OWNERDEPT,");
		sql.append(" WORKORDER.LOCATION,");
		sql.append(" LOCATIONS.DESCRIPTION as locationDesc,");
		sql.append(" LOCHIERARCHY.PARENT as locationParent,");
		sql.append(" LOCHIERARCHY_LOCATION.description as locationParentDesc,");
		sql.append(" WORKORDER.description as woDesc,");
		sql.append(" WORKORDER.FAILURECODE,");
		sql.append(" WORKORDER.F_WORKTYPE as fWorkType,");
		sql.append(" F_WORKTYPE.DESCRIPTION as fWorkTypeDesc,");
		sql.append(" WORKORDER.F_DEPT as woDept,");
		sql.append(" WORKORDER.F_PLANNER,");
		sql.append(" PLANNER_PERSON.DISPLAYNAME as plannerName,");
		sql.append(" WORKORDER.WOL1,");
		sql.append(" WOL1_PERSON.DISPLAYNAME as wol1Name,");
		sql.append(" WORKORDER.STATUS,");
		sql.append(" STATUSDESC.DESCRIPTION as statusDesc,");
		sql.append(" WORKORDER.F_COSTCENTER,");
		sql.append(" WORKORDER.PARENT,");
		sql.append(" WORKORDER.PMNUM,");
		sql.append(" WORKORDER.TARGSTARTDATE,");
		sql.append(" WORKORDER.ACTFINISH,");
		sql.append(" WORKORDER.PLUSGACTCOMPLETED");
		sql.append(" from workorder ");
		sql.append(" left outer join locations");
		sql.append(" on locations.location = workorder.location and locations.siteid = workorder.siteid");
		sql.append(" left outer join LOCHIERARCHY");
		sql.append(" on LOCHIERARCHY.location = LOCATIONS.location and LOCHIERARCHY.siteid = LOCATIONS.siteid");
		sql.append(" left outer join LOCATIONS as LOCHIERARCHY_LOCATION");
		sql.append(" on LOCHIERARCHY_LOCATION.location = LOCHIERARCHY.parent and LOCHIERARCHY_LOCATION.siteid = LOCHIERARCHY.siteid");
		sql.append(" left outer join F_WORKTYPE");
		sql.append(" on f_worktype.wotype = workorder.f_worktype AND f_worktype.ORGID = workorder.ORGID AND workorder.SITEID = f_worktype.SITEID");
		sql.append(" left outer join person PLANNER_PERSON");
		sql.append(" on PLANNER_PERSON.PERSONID = workorder.F_PLANNER");
		sql.append(" left outer join person WOL1_PERSON");
		sql.append(" on WOL1_PERSON.PERSONID = workorder.WOL1");
		sql.append(" left outer join SYNONYMDOMAIN STATUSDESC");
		sql.append(" on DOMAINID = 'WOSTATUS' AND VALUE = workorder.STATUS");
	}
	
	/**
	 * Builds a single card-plus-detail select and from clause with all joins inline; callers
	 * append the WHERE clause. Here the planner column is aliased fPlanner rather than F_PLANNER.
	 */
	@Deprecated
	protected void setItpmWorkOrderDetailSql(final StringBuffer sql) {
		sql.append("select");
		sql.append(" WORKORDER.WOLO10,");
		sql.append(" WORKORDER.workorderid,");
		sql.append(" WORKORDER.siteId,");
		sql.append(" WORKORDER.PARENT,");
		sql.append(" WORKORDER.WONUM,");
		sql.append(" WORKORDER.PMNUM,");
		sql.append(" WORKORDER.REPORTDATE,");
		sql.append(" WORKORDER.F_OWNERDEPT,");
		sql.append(" WORKORDER.DESCRIPTION as woDesc,");
		sql.append(" WORKORDER.LOCATION,");
		sql.append(" LOCATIONS.DESCRIPTION as locationDesc,");
		sql.append(" LOCHIERARCHY.PARENT as locationParent,");
		sql.append(" LOCHIERARCHY_LOCATION.description as locationParentDesc,");
		sql.append(" WORKORDER.FAILURECODE,");
		sql.append(" WORKORDER.ASSETNUM,");
		sql.append(" ASSET.DESCRIPTION as assetDesc,");	
		sql.append(" ASSET.ISRUNNING,");
		sql.append(" LOCATIONS.PLUSGSAFETYCRIT as plusgSafetyCrit,");
		sql.append(" LOCATIONS.PLUSGSAFECRIELEM as plusgSafeCrielem,");
		sql.append(" LOCATIONS.PLUSGCOMCRIT as plusgComCrit,");
		sql.append(" LOCATIONS.PLUSGENVCRIT as plusgEnvCrit,");
		sql.append(" Equipment.FAILURECODE as equipmentCode,");
		sql.append(" Equipment.DESCRIPTION as equipmentDesc,");
		sql.append(" LOCATIONS.PLUSGNORMALOPMODE as plusgNormalOpMode,");
		sql.append(" PLUSGNORMALOPMODE_ALNDOMAIN.DESCRIPTION as plusgNormalOpModeDesc,");
		sql.append(" WORKORDER.F_WORKTYPE as fWorkType,");
		sql.append(" F_WORKTYPE.DESCRIPTION as fWorkTypeDesc,");
		sql.append(" WORKORDER.F_INSPMETHOD as fInspMethod,");
		sql.append(" WORKORDER.STATUS,");
		sql.append(" STATUSDESC.DESCRIPTION as statusDesc,");
		sql.append(" WORKORDER.STATUSDATE,");
		sql.append(" WORKORDER.F_DEPT as plantDept,");
		sql.append(" plantDept.DESCRIPTION as plantDeptDesc,");
		sql.append(" WORKORDER.F_PLANNER as fPlanner,");
		sql.append(" PLANNER_PERSON.DISPLAYNAME as plannerName,");
		sql.append(" WORKORDER.WOL1,");
		sql.append(" WOL1_PERSON.DISPLAYNAME as wol1Name,");
		sql.append(" WORKORDER.TARGSTARTDATE,");
		sql.append(" WORKORDER.ACTFINISH,");
		sql.append(" WORKORDER.PLUSGACTCOMPLETED");
		sql.append(" from workorder");
		sql.append(" left outer join locations");
		sql.append(" on locations.location = workorder.location and locations.siteid = workorder.siteid");
		sql.append(" left outer join LOCHIERARCHY");
		sql.append(" on LOCHIERARCHY.location = LOCATIONS.location and LOCHIERARCHY.siteid = LOCATIONS.siteid");
		sql.append(" left outer join LOCATIONS as LOCHIERARCHY_LOCATION");
		sql.append(" on LOCHIERARCHY_LOCATION.location = LOCHIERARCHY.parent and LOCHIERARCHY_LOCATION.siteid = LOCHIERARCHY.siteid");
		sql.append(" left outer join ASSET");
		sql.append(" on ASSET.assetnum = workorder.assetnum and ASSET.siteid = workorder.siteid");
		sql.append(" left outer join FAILURECODE  Equipment");
		sql.append(" on Equipment.failurecode=workorder.failurecode and Equipment.orgid=workorder.orgid");
		sql.append(" left outer join ALNDOMAIN PLUSGNORMALOPMODE_ALNDOMAIN");
		sql.append(" on DOMAINID='PLUSGNORMALOPMODE' AND VALUE=LOCATIONS.PLUSGNORMALOPMODE");
		sql.append(" left outer join F_DEPT plantDept");
		sql.append(" on plantDept.DEPTID=workorder.F_DEPT AND plantDept.PLANTID=workorder.F_PLANT");
		sql.append(" left outer join person PLANNER_PERSON");
		sql.append(" on PLANNER_PERSON.PERSONID = workorder.F_PLANNER");
		sql.append(" left outer join person WOL1_PERSON");
		sql.append(" on WOL1_PERSON.PERSONID = workorder.WOL1");
		sql.append(" left outer join SYNONYMDOMAIN STATUSDESC");
		sql.append(" on STATUSDESC.DOMAINID = 'WOSTATUS' AND STATUSDESC.VALUE = workorder.STATUS");
		sql.append(" left outer join F_WORKTYPE");
		sql.append(" on F_WORKTYPE.wotype = workorder.F_WORKTYPE AND F_WORKTYPE.ORGID = workorder.ORGID AND workorder.SITEID = F_WORKTYPE.SITEID");
		
	}
	
	/**
	 * Returns the first ZZ_AI_PLUG_STEP_CONFIG row whose EQUIPMENTID equals the given location, or
	 * null when none exists. The connection is opened here and closed before returning.
	 */
	protected JSONObject queryAiPlugStepConfig(String location) throws RemoteException, MXException, SQLException {
		JSONObject configJson = null;
		
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		final StringBuffer sql = new StringBuffer();
		
		sql.append("SELECT * FROM ZZ_AI_PLUG_STEP_CONFIG ");
		sql.append("WHERE EQUIPMENTID = '" + escapeSql(location) + "' ");
		
		final ResultSet rs = dbs2.executeQuery(sql.toString());
		
		// Only the first row is read, so duplicate rows for the same id are ignored, in whatever
		// order the database returns them.
		if(rs.next()) {
			configJson = new JSONObject();
			
			configJson.put("EQUIPMENTID", rs.getString("EQUIPMENTID"));
			configJson.put("TAGNAME", rs.getString("TAGNAME"));
			// getDouble and getFloat read SQL NULL as 0, so a missing spec or range bound is sent
			// as 0.0, not omitted.
			configJson.put("SPECMIN", rs.getDouble("SPECMIN"));
			configJson.put("SPECMAX", rs.getDouble("SPECMAX"));
			configJson.put("RANGEMIN", rs.getDouble("RANGEMIN"));
			configJson.put("RANGEMAX", rs.getDouble("RANGEMAX"));
			configJson.put("ISDONE", rs.getBoolean("ISDONE"));
			configJson.put("AIMLAYOUT", rs.getString("AIMLAYOUT"));
			configJson.put("CALIBRATE", rs.getFloat("CALIBRATE"));
			configJson.put("CONDITION", rs.getString("CONDITION"));
			
			// Timestamps are sent as epoch milliseconds and left out when null, so clients see no
			// key rather than 0.
			if(rs.getDate("CREATEDTIME") != null) {
				configJson.put("CREATEDTIME", rs.getDate("CREATEDTIME").getTime());
			}
			if(rs.getDate("UPDATEDTIME") != null) {
				configJson.put("UPDATEDTIME", rs.getDate("UPDATEDTIME").getTime());
			}
			
			configJson.put("CUSTOMER_VALUE",rs.getString("CUSTOMER_VALUE"));
			configJson.put("DESCRIPTION",rs.getString("DESCRIPTION"));
			configJson.put("GAUGETYPE",rs.getString("GAUGETYPE"));
			configJson.put("LGFILEURI", rs.getString("LGFILEURI"));
			configJson.put("MODELFILENAME",rs.getString("MODELFILENAME"));
			configJson.put("POSTPROCESS",rs.getString("POSTPROCESS"));
			configJson.put("UNIT",rs.getString("UNIT"));
			configJson.put("ROTATE", rs.getInt("ROTATE"));
			configJson.put("SKIPQRCODECHECK", rs.getInt("SKIPQRCODECHECK"));
			
			
			// The binary image is sent as a base64 string; handleUpdateItpmWorkOrder decodes the
			// same encoding when it writes images back.
			if(rs.getBytes("IMAGEDATA") != null) {
				byte[] bytes = rs.getBytes("IMAGEDATA");
				DatatypeConverter.printBase64Binary(bytes);
				
				configJson.put("IMAGEDATA", DatatypeConverter.printBase64Binary(bytes));
			}
			
		}
		
		rs.close();
		
		dbs2.close();
		return configJson;
	}
	
	
	/**
	 * Returns the step record linked to one field result id, or null when none exists. It is read
	 * once per inspection task by queryInspFieldResults.
	 */
	protected JSONObject queryAiPlugStepRecord(long inspFieldResultId) throws RemoteException, MXException, SQLException {
		JSONObject json = null;
		
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		final StringBuffer sql = new StringBuffer();
		
		// The left join adds the config's image under the alias configImageData, so a record with
		// no matching config still loads and only that field is missing.
		sql.append("SELECT r.* , c.imagedata as configImageData ");
		sql.append("FROM ZZ_AI_PLUG_STEP_RECORD r  ");
		sql.append("LEFT JOIN ZZ_AI_PLUG_STEP_CONFIG c ON r.equipmentid = c.equipmentid ");
		// The id is a long, so it goes into the SQL as a plain number.
		sql.append("WHERE INSPFIELDRESULTID = " + inspFieldResultId);

		final ResultSet rs = dbs2.executeQuery(sql.toString());
		
		if(rs.next()) {
			json = new JSONObject();
			
			json.put("EQUIPMENTID", rs.getString("EQUIPMENTID"));
			json.put("TAGNAME", rs.getString("TAGNAME"));
			json.put("AIMLAYOUT", rs.getString("AIMLAYOUT"));
			json.put("VALUE", rs.getString("VALUE"));
			json.put("RESULT", rs.getString("RESULT"));
			json.put("REMARK", rs.getString("REMARK"));
			
			json.put("CUSTOMER_VALUE",rs.getString("CUSTOMER_VALUE"));
			json.put("GAUGETYPE",rs.getString("GAUGETYPE"));
			json.put("UNIT",rs.getString("UNIT"));
			json.put("SPECMIN", rs.getDouble("SPECMIN"));
			json.put("SPECMAX", rs.getDouble("SPECMAX"));
			json.put("RANGEMIN", rs.getDouble("RANGEMIN"));
			json.put("RANGEMAX", rs.getDouble("RANGEMAX"));
			
			if(rs.getDate("CREATEDTIME") != null) {
				json.put("CREATEDTIME", rs.getDate("CREATEDTIME").getTime());
			}
			if(rs.getDate("UPDATEDTIME") != null) {
				json.put("UPDATEDTIME", rs.getDate("UPDATEDTIME").getTime());
			}
			
			json.put("ISUPLOADED", (rs.getBoolean("ISUPLOADED")));
			json.put("ISMODIFIED", (rs.getBoolean("ISMODIFIED")));
			
			if(rs.getBytes("IMAGEDATA") != null) {
				byte[] bytes = rs.getBytes("IMAGEDATA");
				DatatypeConverter.printBase64Binary(bytes);
				
				json.put("IMAGEDATA", DatatypeConverter.printBase64Binary(bytes));
			}
			// Both images are base64 encoded on their own: IMAGEDATA comes from the record and
			// CONFIGIMAGEDATA from the joined config row.
			if(rs.getBytes("CONFIGIMAGEDATA") != null) {
				byte[] bytes = rs.getBytes("CONFIGIMAGEDATA");
				DatatypeConverter.printBase64Binary(bytes);
				
				json.put("CONFIGIMAGEDATA", DatatypeConverter.printBase64Binary(bytes));
			}
			
		}
		
		rs.close();
		
		dbs2.close();
		return json;
	}
	

	/**
	 * Takes a ready-made IN list of quoted work order numbers and returns each number's field
	 * results as a JSON array. Each element also carries its document links and any AI step
	 * record, which cost two more queries per field result.
	 */
	protected Map<String,JSONArray> queryInspFieldResults(final String wonumStr) throws SQLException, RemoteException, MXException {
		
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		
		Map<String,JSONArray> woMap = new HashMap<String,JSONArray>();
		
		final StringBuffer sql = new StringBuffer();

		sql.append("SELECT fr.inspfieldresultid, ");
		sql.append("fr.inspfieldresultnum, ");
		sql.append("fr.inspfieldnum,  ");
		sql.append("fr.ZZ_WO_SEQ, ");
		sql.append("fr.location, loc.DESCRIPTION as locationDesc, ");
		sql.append("fr.SEQUENCE, fr.ZZ_DESCRIPTION, ");
		sql.append("fr.ZZ_STD_VAL, fr.ZZ_STD_UPPER, fr.ZZ_STD_LOWER, ");
		sql.append("fr.ZZ_INPUT_VAL, fr.ZZ_RESULT, ");
		sql.append("fr.ZZ_NORMAL_NA, fr.ZZ_BACKUP_NA, ");
		sql.append("fr.ZZ_DEFAULT_CFG, ");
		sql.append("fr.ZZ_ANG_MAX, fr.ZZ_ANG_MIN, ");
		sql.append("fr.ZZ_SET_MAX, fr.ZZ_SET_MIN, ");
		sql.append("fr.ZZ_MEMO, ");
		sql.append("rst.referenceobjectid ");
		sql.append("FROM INSPECTIONRESULT rst ");
		// Left joins keep an inspection result that has no field rows. Such a row gives one
		// element whose ids read as 0 and whose text fields are null.
		sql.append("left outer join INSPFIELDRESULT fr on fr.resultnum = rst.resultnum  ");
		sql.append("left outer join LOCATIONS loc on loc.LOCATION = fr.LOCATION ");
		// Limits results to site M70 whatever site the work orders belong to, and the caller
		// supplies the whole IN list contents.
		sql.append("WHERE rst.siteid='M70' AND rst.referenceobjectid in (" + wonumStr + ") ");
		// Sorting by work order and then SEQUENCE is what puts each work order's array in SEQUENCE
		// order, because rows are appended in the order they arrive.
		sql.append("ORDER BY rst.referenceobjectid, fr.SEQUENCE ");
		
		
		
		final ResultSet rs = dbs2.executeQuery(sql.toString());
		
		while(rs.next()) {
			
			final String wonum = rs.getString("referenceobjectid");
			// Gets the work order's array or starts one, then stores it again below. Putting the
			// same array back for an existing key changes nothing.
			final JSONArray jsonArray = woMap.containsKey(wonum) ? woMap.get(wonum) : new JSONArray();
			

			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("inspFieldResultId", rs.getLong("inspfieldresultid"));
			// These ids are read as int, while inspFieldResultId above is read as long. getInt and
			// getLong return 0 for SQL NULL.
			jsonObj.put("inspFieldResultNum", rs.getInt("inspfieldresultnum"));
			jsonObj.put("inspFieldNum",rs.getInt("inspfieldnum"));
			jsonObj.put("zzWoSeq", rs.getInt("ZZ_WO_SEQ"));
			jsonObj.put("sequence", rs.getInt("SEQUENCE"));
			jsonObj.put("location", rs.getString("location"));
			jsonObj.put("locationDesc", rs.getString("locationDesc"));
			jsonObj.put("zzDescription", rs.getString("ZZ_DESCRIPTION"));
			jsonObj.put("zzStdVal", rs.getString("ZZ_STD_VAL"));
			jsonObj.put("zzStdUpper", rs.getString("ZZ_STD_UPPER"));
			jsonObj.put("zzStdLower", rs.getString("ZZ_STD_LOWER"));
			jsonObj.put("zzInputVal", rs.getString("ZZ_INPUT_VAL"));
			jsonObj.put("zzResult", rs.getString("ZZ_RESULT"));
			jsonObj.put("zzNormalNa", rs.getString("ZZ_NORMAL_NA"));
			jsonObj.put("zzBackupNa", rs.getString("ZZ_BACKUP_NA"));
			jsonObj.put("zzDefaultCfg", rs.getInt("ZZ_DEFAULT_CFG"));
			jsonObj.put("zzMemo",rs.getString("ZZ_MEMO"));
			// Angle and set limits default to 0.0 when null, so clients cannot tell an unset limit
			// from a limit of zero.
			jsonObj.put("zzAngMax",(rs.getBigDecimal("ZZ_ANG_MAX")==null?0.0:rs.getBigDecimal("ZZ_ANG_MAX").doubleValue()));
			jsonObj.put("zzAngMin",(rs.getBigDecimal("ZZ_ANG_MIN")==null?0.0:rs.getBigDecimal("ZZ_ANG_MIN").doubleValue()));
			jsonObj.put("zzSetMax",(rs.getBigDecimal("ZZ_SET_MAX")==null?0.0:rs.getBigDecimal("ZZ_SET_MAX").doubleValue()));
			jsonObj.put("zzSetMin",(rs.getBigDecimal("ZZ_SET_MIN")==null?0.0:rs.getBigDecimal("ZZ_SET_MIN").doubleValue()));
			jsonObj.put("zzTicketId","");
			// Passes the id as an int to the document query, while the AI record lookup below
			// takes it as a long.
			jsonObj.put("doclinks", queryInspFieldResultDocs(rs.getInt("inspfieldresultid")));
			
			final JSONObject aiRecJson = queryAiPlugStepRecord(rs.getLong("inspfieldresultid"));
			if(aiRecJson != null) {
				jsonObj.put("aiPlugStepRecord", aiRecJson);
			}
			
			jsonArray.add(jsonObj);
			woMap.put(wonum, jsonArray);
		}		

		rs.close();


		dbs2.close();
		return woMap;
	}
	
	
	/**
	 * Returns the tracings for a quoted IN list of locations, grouped by tracing location. It
	 * clones the shared formatter for its own use, because SimpleDateFormat keeps internal state
	 * while formatting.
	 */
	protected Map<String,JSONArray> queryZzInspTracing(final String locStr) throws SQLException, RemoteException, MXException {
		final DateFormat dateFormat = (DateFormat) WoService.dateFormat.clone();
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		Map<String,JSONArray> locMap = new HashMap<String,JSONArray>();
		final StringBuffer sql = new StringBuffer();
		
		sql.append("select t.*, ");
		sql.append("wo.wonum, wo.actfinish, ");
		sql.append("fr.SEQUENCE, fr.ZZ_DESCRIPTION, fr.ZZ_STD_VAL, fr.ZZ_ERRORHANDLE, fr.ZZ_MEMO ");
		sql.append("from zz_insp_tracing t ");
		// Inner joins drop tracings that have no matching field result, inspection result or work
		// order. A trace number shared by several field results gives one element per field
		// result.
		sql.append("inner join INSPFIELDRESULT fr on t.trace_no=fr.zz_trace_no  ");
		sql.append("inner join INSPECTIONRESULT ir on ir.resultnum=fr.resultnum  ");
		sql.append("inner join workorder wo on wo.wonum=ir.referenceobjectid and ir.referenceobject='WORKORDER' ");
		// The explicit null test is needed because comparing NULL with != gives unknown in SQL,
		// which would drop tracings that have no status. Only rows equal to the fixed status text
		// are excluded.
		sql.append("where (t.status is null or t.status!='已關閉') and t.location in (");
		sql.append(locStr);
		sql.append(") ");
		
		
		final ResultSet rs = dbs2.executeQuery(sql.toString());
		// The map is keyed by the tracing's own location, which matches the location values the
		// caller put in the IN list.
		while(rs.next()) {
			final String loc = rs.getString("location");
			final JSONArray jsonArray = locMap.containsKey(loc) ? locMap.get(loc) : new JSONArray();
			
			final JSONObject jsonObj = new JSONObject();
			
			// Null dates become empty strings. Other dates use a copy of the shared
			// year/month/day formatter.
			jsonObj.put("actFinishDate",(rs.getDate("ACT_FINISH_DATE")==null?"":dateFormat.format(rs.getDate("ACT_FINISH_DATE"))));
			jsonObj.put("actStartDate",(rs.getDate("ACT_START_DATE")==null?"":dateFormat.format(rs.getDate("ACT_START_DATE"))));
			jsonObj.put("description", rs.getString("DESCRIPTION"));
			jsonObj.put("isTaFixed", rs.getBoolean("IS_TA_FIXED"));
			jsonObj.put("location", rs.getString("LOCATION"));
			jsonObj.put("refClass", rs.getString("REF_CLASS"));
			jsonObj.put("refObjId", rs.getLong("REF_OBJ_ID"));
			jsonObj.put("repairMark", rs.getString("REPAIR_MARK"));
			jsonObj.put("status", rs.getString("STATUS"));
			jsonObj.put("targCompDate",(rs.getDate("TARG_COMP_DATE")==null?"":dateFormat.format(rs.getDate("TARG_COMP_DATE"))));
			jsonObj.put("targStartDate",(rs.getDate("TARG_START_DATE")==null?"":dateFormat.format(rs.getDate("TARG_START_DATE"))));
			jsonObj.put("traceNo", rs.getString("TRACE_NO"));
			jsonObj.put("wonum", rs.getString("WONUM"));
			jsonObj.put("woActFinish",(rs.getDate("ACTFINISH")==null?"":dateFormat.format(rs.getDate("ACTFINISH"))));
			jsonObj.put("rsSequence", rs.getInt("SEQUENCE"));
			jsonObj.put("rsZzDescription", rs.getString("ZZ_DESCRIPTION"));
			jsonObj.put("rsZzStdVal", rs.getString("ZZ_STD_VAL"));
			jsonObj.put("rsZzErrorHandle", rs.getString("ZZ_ERRORHANDLE"));
			jsonObj.put("rsZzMemo", rs.getString("ZZ_MEMO"));
			
			jsonArray.add(jsonObj);
			locMap.put(loc, jsonArray);
		}		
		
		rs.close();


		dbs2.close();
		return locMap;
	}
	
	/**
	 * Returns the open service requests for a quoted IN list of locations, grouped by location.
	 * Each element carries the request's lookup descriptions and, when one exists, a follow-up
	 * work order.
	 */
	protected Map<String,JSONArray> queryRelatedSRs(final String locStr) throws SQLException, RemoteException, MXException {
		final DateFormat dateFormat = (DateFormat) WoService.dateFormat.clone();
		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		Map<String,JSONArray> locMap = new HashMap<String,JSONArray>();
		final StringBuffer sql = new StringBuffer();	
		
		sql.append("select sr.reportdate, sr.ticketid, sr.description, sr.location, fr.description as PROBLEMCODE, aln.description as F_FAILINSP, ");
		sql.append("wt.description as F_WORKTYPE, aln2.description as F_DANGERLEVEL, sr.F_DEPT, dept.description as deptDesc, ");
		sql.append("sr.ZZ_REF_OBJ_ID, srst.description as srStatus,  ");
		sql.append("wo.wonum, wo.statusdate, wost.description as woStatus, wo.description as woDesc, wo.F_REPAREMARK ");
		sql.append("from sr  ");
		// Every join is a left join, so a request still appears when a code, domain value,
		// department or follow-up work order is missing, with nulls in those columns.
		sql.append("left join FAILURECODE fr on fr.failurecode=sr.problemcode and fr.orgid=sr.orgid ");
		sql.append("left join ALNDOMAIN aln on aln.domainid='F_FAILINSP' and sr.F_FAILINSP=aln.value ");
		sql.append("left join F_WORKTYPE wt on wt.wotype=sr.F_WORKTYPE ");
		sql.append("left join ALNDOMAIN aln2 on aln2.domainid='F_DANGERLEVEL' and sr.F_DANGERLEVEL=aln2.value ");
		sql.append("left join F_DEPT dept on dept.deptid=sr.F_DEPT and dept.siteid=sr.siteid ");
		// Finds work orders recorded as FOLLOWUP of the request. A request with several follow-ups
		// gives one element per follow-up.
		sql.append("left join relatedrecord r on r.class ='SR' and r.relatedrecclass='WORKORDER' and relatetype='FOLLOWUP' and r.recordkey=sr.ticketid ");
		// The work type test is inside the ON clause, so a follow-up of another type gives null
		// work order columns and does not remove the request.
		sql.append("left join workorder wo on r.relatedreckey = wo.wonum and wo.f_worktype in ('PM_I', 'PM_L') ");
		sql.append("left join synonymdomain srst on srst.domainid='SRSTATUS' and srst.value=sr.status ");
		sql.append("left join synonymdomain wost on wost.domainid='WOSTATUS' and wost.value=wo.status ");
		// Keeps only requests whose status is outside the four listed values and whose ticket id
		// starts with S.
		sql.append("where sr.status not in ('CLOSED','CANCEL','RESOLVED','RETURN') and sr.ticketid like 'S%' ");
		sql.append("and sr.location in (");
		sql.append(locStr);
		sql.append(") ");
		
		
		final ResultSet rs = dbs2.executeQuery(sql.toString());
		while(rs.next()) {
			final String loc = rs.getString("location");
			final JSONArray jsonArray = locMap.containsKey(loc) ? locMap.get(loc) : new JSONArray();
			
			final JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("reportdate",(rs.getDate("reportdate")==null?"":dateFormat.format(rs.getDate("reportdate"))));
			jsonObj.put("ticketid", rs.getString("ticketid"));
			jsonObj.put("description", rs.getString("description"));
			jsonObj.put("location", rs.getString("location"));
			jsonObj.put("problemcode", rs.getString("PROBLEMCODE"));
			jsonObj.put("f_failinsp", rs.getString("F_FAILINSP"));
			jsonObj.put("f_worktype", rs.getString("F_WORKTYPE"));
			jsonObj.put("f_dangerlevel", rs.getString("F_DANGERLEVEL"));
			jsonObj.put("f_dept", rs.getString("F_DEPT"));
			jsonObj.put("deptDesc", rs.getString("deptDesc"));
			// getLong reads a null ZZ_REF_OBJ_ID as 0.
			jsonObj.put("zzRefObjId", rs.getLong("ZZ_REF_OBJ_ID"));
			jsonObj.put("srStatus", rs.getString("srStatus"));
			jsonObj.put("wonum", rs.getString("wonum"));
			jsonObj.put("statusdate",(rs.getDate("statusdate")==null?"":dateFormat.format(rs.getDate("statusdate"))));
			jsonObj.put("woStatus", rs.getString("woStatus"));
			jsonObj.put("woDesc", rs.getString("woDesc"));
			jsonObj.put("f_reparemark", rs.getString("F_REPAREMARK"));
			
			jsonArray.add(jsonObj);
			locMap.put(loc, jsonArray);
		}		
		
		rs.close();


		dbs2.close();
		return locMap;
	}

	/**
	 * Returns the doclinks rows owned by one INSPFIELDRESULT id, each with its docinfo fields
	 * nested under docinfo. It returns an empty array when there are none.
	 */
	protected JSONArray queryInspFieldResultDocs(final int inspFieldResultId) throws SQLException, RemoteException, MXException {

		final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
		final DBShortcut dbs2 = new DBShortcut();
		dbs2.connect(conKey);
		final JSONArray jsonArray = new JSONArray();
		final StringBuffer sql = new StringBuffer();
		sql.append(" select doclinks.doclinksid,");
		sql.append(" \tdoclinks.doctype,");
		sql.append(" \tdoclinks.mark, ");
		sql.append(" \tdocinfo.urlname,");
		sql.append(" \tdocinfo.document,");
		sql.append("   docinfo.description");
		sql.append(" from doclinks ");
		sql.append(" left outer join docinfo");
		sql.append(" on doclinks.docinfoid = docinfo.docinfoid");
		// The id is an int, so it goes into the SQL as a plain number. The left join keeps links
		// without docinfo, with null fields in the nested object.
		sql.append(" where doclinks.ownertable='INSPFIELDRESULT' and ownerid=" + inspFieldResultId + ";");
		
		final ResultSet rs = dbs2.executeQuery(sql.toString());
		while(rs.next()) {
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("doclinksid", rs.getInt("doclinksid"));
			jsonObj.put("doctype", rs.getString("doctype"));
			jsonObj.put("mark",rs.getString("mark"));
			
			final JSONObject jsonDocInfoObj = new JSONObject();
			jsonDocInfoObj.put("urlname",rs.getString("urlname"));
			jsonDocInfoObj.put("document",rs.getString("document"));
			jsonDocInfoObj.put("description",rs.getString("description"));
			jsonObj.put("docinfo",jsonDocInfoObj);
			
			jsonArray.add(jsonObj);
		}
		
	    rs.close();
		
		dbs2.close();
		return jsonArray;
	}
	
	/**
	 * Applies a client's JSON to the keyed work order in three steps: MBO field and attachment
	 * changes, a save of the work order set, then a direct SQL write of plusgActCompleted. A
	 * failure at any step returns the text from ComAppUtil.handleErrorException, and later steps
	 * are skipped. On success it returns the JSON object with success set to true.
	 */
	@WebMethod
	public String updateItpmWorkOrder(@WSMboKey("WORKORDER") MboRemote wo
			,String data
			,String version) {
		System.out.println("==== WoService updateItpmWorkOrder ====");
		System.out.println("version:" + version);
		System.out.println("data:" + data);
		
		Boolean jsonPlusgActCompleted = false;
		
		try {
			// A parse failure, or a plusgActCompleted that is not a boolean (the cast throws), is
			// caught below and returned as an error before anything is changed.
			final JSONObject dataObj = (JSONObject) JSON.parse(data);
			// plusgActCompleted must be a JSON boolean when it is sent. A missing value writes
			// 0 below.
			jsonPlusgActCompleted = (Boolean)dataObj.get("plusgActCompleted");
			
			// The MBO changes stay pending until the save below, except for the field result and
			// GPS sets, which handleUpdateItpmWorkOrder saves itself.
			handleUpdateItpmWorkOrder(wo,dataObj);
		} catch (Exception e) {
			return ComAppUtil.handleErrorException(e);
		}
		
		
		
		try {
			wo.getThisMboSet().save();
		} catch (RemoteException|MXException e) {
			return ComAppUtil.handleErrorException(e);
		}
		
		// Runs only when the save succeeded, on a connection from the database manager, and
		// commits on its own.
		try {
			long workorderId = wo.getLong("workorderid");
			// Maps the flag to the column's numeric form: true writes 1, while false or a missing
			// value writes 0.
			int plusgActCompleted = Boolean.TRUE.equals(jsonPlusgActCompleted)?1:0;
			
			final ConnectionKey conKey = this.mxServer.getSystemUserInfo().getConnectionKey();
			
			Connection connection = this.mxServer.getDBManager().getConnection(conKey);
			String sql = "update workorder set plusgActCompleted = " + plusgActCompleted
					+ " where workorderid=" + workorderId + ";";
			System.out.println("==== sql: " + sql.toString());
			
			final MXServer mxServer = MXServer.getMXServer();
			
			try {
				
				Statement stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
				// The statement is closed before the commit, and a failed update returns the error
				// text without committing.
				connection.commit();
			}catch(SQLException e) {
				e.printStackTrace();
				return ComAppUtil.handleErrorException(e);
			}
			finally {
				// Frees the connection whatever the SQL result; it is taken with the same key used
				// by getConnection above.
				mxServer.getDBManager().freeConnection(conKey);
			}
			
		} catch (RemoteException|MXException e) {
			return ComAppUtil.handleErrorException(e);
		}
		
		final JSONObject jsonReturnObj = new JSONObject();
		jsonReturnObj.put("success", true);
		
		return jsonReturnObj.toString();
	}
	
	/**
	 * Delegates straight to handleUpdateItpmWorkOrder, the same method name with a different
	 * capital letter.
	 */
	@Deprecated
	protected void handleUpdateItPmWorkOrder(@WSMboKey("WORKORDER") MboRemote wo,final JSONObject jsonDataObj) throws Exception {
		handleUpdateItpmWorkOrder(wo,jsonDataObj);
	}

	/**
	 * Applies zzOperaMode, then each inspTasks entry, then geolocation, to the work order and its
	 * related sets. Each task's field result set is saved inside the loop, so a later failure does
	 * not undo earlier tasks.
	 */
	protected void handleUpdateItpmWorkOrder(@WSMboKey("WORKORDER") MboRemote wo,final JSONObject jsonDataObj) throws Exception {
		System.out.println("====== handleItpmWorkOrder ======");
		
		final String zzOperaMode = (String)jsonDataObj.get("zzOperaMode");
		
		// Only the first related INSPECTIONRESULT gets the operating mode. When none exists the
		// value is dropped, and a missing key writes null.
		final MboSetRemote inspResultMboSet = wo.getMboSet("INSPECTIONRESULT");
		if(!inspResultMboSet.isEmpty()) {
			inspResultMboSet.getMbo(0).setValue("ZZ_OPERA_MODE", zzOperaMode);
		}
		
		final JSONArray inspTasks = (JSONArray)jsonDataObj.get("inspTasks");
		if(inspTasks != null && !inspTasks.isEmpty()) {
			for (int resultIndex = 0; resultIndex < inspTasks.size(); resultIndex++) {
				JSONObject jsonResultObj = (JSONObject) inspTasks.get(resultIndex);
				
				// The JSON parser gives whole numbers as Long, which is why the id is cast to Long
				// here.
				final Long inspFieldResultId = (Long)jsonResultObj.get("inspFieldResultId");		
				final String docMark = (String)jsonResultObj.get("docMark");
				final String zzResult = (String)jsonResultObj.get("zzResult");
				final String zzInputVal = (String)jsonResultObj.get("zzInputVal");
				final String zzMemo = (String)jsonResultObj.get("zzMemo");
				
				JSONObject recObj = null;
				if(jsonResultObj.containsKey("aiPlugStepRecord") && jsonResultObj.get("aiPlugStepRecord") != null) {
					recObj = (JSONObject)jsonResultObj.get("aiPlugStepRecord");
				}
				
				// Narrows the related set to one field result and reset() reloads it with that
				// filter, so getMbo(0) is the matching row.
				final String whereString = String.format("inspfieldresultid=%d", inspFieldResultId);
				final MboSetRemote inspFieldResultSet = wo.getMboSet("INSPECTIONRESULT.INSPFIELDRESULT");
				inspFieldResultSet.setWhere(whereString);
				inspFieldResultSet.reset();
				MboRemote inspFieldResultRemote = inspFieldResultSet.getMbo(0);
				inspFieldResultRemote.setValue("zz_input_val", zzInputVal);
				inspFieldResultRemote.setValue("zz_result", zzResult);
				inspFieldResultRemote.setValue("zz_memo", zzMemo);			
				
				// update AI Plug Step Record
				MboSetRemote aiRecMboSet = inspFieldResultRemote.getMboSet("ZZ_AI_PLUG_STEP_RECORD");
				// A task without aiPlugStepRecord, or with it set to null, leaves any existing
				// step record unchanged.
				if(recObj != null) {
					// Updates the first existing record under this field result or adds one, so
					// each field result keeps at most one record that this code writes.
					MboRemote aiRecMbo = aiRecMboSet.isEmpty()?aiRecMboSet.add():aiRecMboSet.getMbo(0);						
					
					aiRecMbo.setValue("INSPFIELDRESULTID", inspFieldResultId.longValue());
					aiRecMbo.setValue("SEQUENCE", inspFieldResultRemote.getInt("SEQUENCE"));
					aiRecMbo.setValue("TAGNAME", (String)recObj.get("TAGNAME"));
					aiRecMbo.setValue("EQUIPMENTID", (String)recObj.get("EQUIPMENTID"));
					aiRecMbo.setValue("AIMLAYOUT", (String)recObj.get("AIMLAYOUT"));
					aiRecMbo.setValue("CUSTOMER_VALUE", (String)recObj.get("CUSTOMER_VALUE"));
					aiRecMbo.setValue("GAUGETYPE", (String)recObj.get("GAUGETYPE"));
					aiRecMbo.setValue("UNIT", (String)recObj.get("UNIT"));
					aiRecMbo.setValue("RESULT", (String)recObj.get("RESULT"));
					aiRecMbo.setValue("REMARK", (String)recObj.get("REMARK"));
					aiRecMbo.setValue("VALUE", (String)recObj.get("VALUE"));
					// Missing numbers default to 0.0. Present numbers are read through Number, so a
					// whole number such as 5 (parsed as Long) is taken as well.
					aiRecMbo.setValue("RANGEMAX", (recObj.get("RANGEMAX")==null?0.0:((Number)recObj.get("RANGEMAX")).doubleValue()));
					aiRecMbo.setValue("RANGEMIN", (recObj.get("RANGEMIN")==null?0.0:((Number)recObj.get("RANGEMIN")).doubleValue()));
					aiRecMbo.setValue("SPECMAX", (recObj.get("SPECMAX")==null?0.0:((Number)recObj.get("SPECMAX")).doubleValue()));
					aiRecMbo.setValue("SPECMIN", (recObj.get("SPECMIN")==null?0.0:((Number)recObj.get("SPECMIN")).doubleValue()));
					
					System.out.println("### ======== 1111 ");
					
					final Date now = new Date();
					// CREATEDTIME is set only on a newly added record, while UPDATEDTIME is set on
					// every write with the same instant.
					if(aiRecMbo.isNew()) {
						aiRecMbo.setValue("CREATEDTIME", now);
					}
					
					System.out.println("### ======== 2222 ");
					
					
					
					aiRecMbo.setValue("UPDATEDTIME", now);
					
					System.out.println("### ======== 3333 ");
					

					
					// Decodes the base64 text that queryAiPlugStepRecord sends. A missing image
					// keeps the stored bytes.
					if(recObj.get("IMAGEDATA") != null) {
						String base64str = (String)recObj.get("IMAGEDATA");
						byte[] decodedData = DatatypeConverter.parseBase64Binary(base64str); 
						aiRecMbo.setValue("IMAGEDATA", decodedData);
					}
					
					
					System.out.println("### QQQ  recObj   ZZZ");
					
				}
				
				// Each task must carry a docLinks array, which can be empty, because its size is
				// read without a null check. Entries with a doclinksid are links the client keeps,
				// and entries without one are new files.
				final JSONArray jsonDocLinks = (JSONArray)jsonResultObj.get("docLinks");
				
				final List<Long> jsonDocLinkIdList = new ArrayList<Long>();
				// Collects the ids the client still lists, skipping null or empty entries and
				// entries without an id.
				for(int docLinkIndex=0;docLinkIndex < jsonDocLinks.size(); ++docLinkIndex) {
					final JSONObject jsonDocLinkObj = (JSONObject)jsonDocLinks.get(docLinkIndex);
					if(jsonDocLinkObj == null || jsonDocLinkObj.isEmpty() || jsonDocLinkObj.get("doclinksid") == null) { continue; }
					
					final Long docLinkId = (Long)jsonDocLinkObj.get("doclinksid");
					jsonDocLinkIdList.add(docLinkId);
				}
				
				final MboSetRemote existDocLinkSet = inspFieldResultRemote.getMboSet("doclinks");
				// Only links of the four image, audio and attachment types that carry the task's
				// docMark are compared, so other links on the field result are never deleted here.
				String docLinkwhereString = String.format("doctype in (%s) and mark='%s'"
						, "'woBeforeImage', 'woAfterImage', 'woAudio', 'woAttachments'", escapeSql(docMark));
				existDocLinkSet.setWhere(docLinkwhereString);
				existDocLinkSet.reset();
				
				// remove attachments that the client no longer lists
				for(int docLinkIndex=0;docLinkIndex < existDocLinkSet.count(); ++docLinkIndex) {
					final MboRemote docLink = existDocLinkSet.getMbo(docLinkIndex);
					final Long docLinkId = docLink.getLong("doclinksid");
					
					// indexOf compares Long values with equals, so an id from the database matches
					// the same number parsed from JSON.
					if((-1) != jsonDocLinkIdList.indexOf(docLinkId)) { continue; }
					
					ComAppUtil.handleDeleteDocLinkById(inspFieldResultRemote, docLinkId);
				}
				
				// upload the entries that have no doclinksid yet
				for(int docLinkIndex=0;docLinkIndex < jsonDocLinks.size(); ++docLinkIndex) {
					// Only entries without a doclinksid are uploaded; the work order number is
					// passed along to ComAppUtil.handleUploadFile.
					final JSONObject jsonDocLinkObj = (JSONObject)jsonDocLinks.get(docLinkIndex);
					if(jsonDocLinkObj == null || jsonDocLinkObj.isEmpty() || jsonDocLinkObj.get("doclinksid") != null) { continue; }
					
					ComAppUtil.handleUploadFile(this.mxServer,inspFieldResultRemote,"inspfieldresultid",jsonDocLinkObj,wo.getString("wonum"));
				}
				
				// Saves and closes this task's field result set, which also holds the step record
				// and doclink changes made through it.
				inspFieldResultSet.save();
				inspFieldResultSet.close();
			}
		}
		
		// A missing or empty geolocation object adds no GPS row.
		final JSONObject geoLocationObj = (JSONObject)jsonDataObj.get("geolocation");
		if(geoLocationObj != null && !geoLocationObj.isEmpty()) {
			handleInsertGeoLocation(wo,geoLocationObj);
		}
	}
	
	/**
	 * Adds one ZZ_GPS_HISTORY row owned by the work order and saves it at once. latitude and
	 * longitude must be present strings, since their lengths are read.
	 */
	protected void handleInsertGeoLocation(@WSMboKey("WORKORDER") MboRemote wo,final JSONObject jsonDataObj) throws RemoteException, MXException {

		
		String latitude = (String)jsonDataObj.get("latitude");	
		String longitude = (String)jsonDataObj.get("longitude");	
		String posiTimeStr = (String)jsonDataObj.get("posiDateTime");
		String description = (String)jsonDataObj.get("description");	
		
		String wonum = wo.getString("wonum");
		
		// posiDateTime must use year-month-day and hours:minutes. When parsing fails, the stack
		// trace is printed and ACTION_TIME is written as null.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date posiTime = null;
		try {
			posiTime = formatter.parse(posiTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		MboSetRemote zzGpsHistory = wo.getMboSet("ZZ_GPS_HISTORY");
		MboRemote newDocInfoMboRemote = zzGpsHistory.add();
		
		// Coordinates keep at most 12 characters: 25.0339639123 (13 characters) is stored as
		// 25.033963912, and shorter text is stored whole.
		int latLeng = Math.min(latitude.length(), 12);
		int longLength = Math.min(longitude.length(), 12);

		newDocInfoMboRemote.setValue("OWNERKEY", wonum);
		newDocInfoMboRemote.setValue("OWNERTABLE", "WORKORDER");
		newDocInfoMboRemote.setValue("LATITUDE", latitude.substring(0, latLeng));
		newDocInfoMboRemote.setValue("LONGITUDE", longitude.substring(0, longLength));
		newDocInfoMboRemote.setValue("ACTION_TIME", posiTime);
		newDocInfoMboRemote.setValue("DESCRIPTION", description);
		zzGpsHistory.save();
	}
	
	
	/**
	 * Reads wfMemo from the JSON and routes the work order's set through WorkflowUtil. It returns
	 * success true once routing returns without an exception.
	 */
	@WebMethod
	@Deprecated
	public String sendWorkflow(@WSMboKey("WORKORDER") MboRemote wo
			,String data
			,String version){
		System.out.println("==== WoService sendWorkflow === data:" + data);
		System.out.println("version:" + version);
		System.out.println("data:" + data);
		boolean isSuccess = false;
		try {
			final JSONObject dataObj = (JSONObject) JSON.parse(data);
			String wfMemo = (String)dataObj.get("wfMemo");
			
			MboSetRemote woSet = wo.getThisMboSet();
			
			WorkflowUtil.routeWf(null, woSet, wfMemo, true);
			isSuccess = true;
		
		} catch (Exception e) {
			// Passes the exception's cause, not the exception itself, to the error handler.
			return ComAppUtil.handleErrorException(e.getCause());
		} 



		// success message
		final JSONObject jsonReturnObj = new JSONObject();
		jsonReturnObj.put("success", isSuccess);
		
		return jsonReturnObj.toString();
	}
	
	
}
