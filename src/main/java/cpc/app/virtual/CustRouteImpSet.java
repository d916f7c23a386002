/*
 * Imports route definitions from spreadsheet data into the live route and route-stop tables in two
 * phases. NewImportListByExcel stages one non-persistent line per spreadsheet row, with that
 * route's stop rows staged under the ZZ_ROUTE_STOP_IMP_TMP relationship and the reader's error
 * text kept in UPLDESC. addUpdToRoute then walks the staged lines and calls doUpdACT for each one.
 * doUpdACT deletes a route by direct SQL, or adds or updates it through the ROUTES set and
 * replaces its stops. Each line's outcome is written to its impstatus field, and the method
 * returns the number of lines that failed.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustRouteImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public CustRouteImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustRouteImp(ms);
	}

	/**
	 * Returns null; lines are created only by NewImportListByExcel.
	 */
	public MboRemote setup() {
		return null;
	}

	/**
	 * 
	 * 新增/更新資料到實際的route
	 * 
	 * @return int [錯誤筆數]
	 * @throws RemoteException
	 */
	public int addUpdToRoute() throws RemoteException, MXApplicationException, MXException {
		int errorCnt = 0;
		MboRemote routeImp = null;
		// Direct SQL deletes run on a DBShortcut opened with the system user's connection key;
		// that one connection serves every line and is closed in the finally block.
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		try {
			// Each line is handled in its own try block, so one failing route does not stop the
			// rest; for example, three lines where the second fails end with success, failure,
			// success and a return value of 1.
			for (routeImp = this.moveFirst(); routeImp != null; routeImp = this.moveNext()) {
				try {
					doUpdACT(routeImp, dbs);
					routeImp.setValue("impstatus", "匯入成功", 11L);
				} catch (MXApplicationException e) {
					routeImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				} catch (MXException e) {
					// A plain MXException records only the failure prefix, without its message.
					routeImp.setValue("impstatus", "匯入失敗! ", 11L);
					errorCnt++;
				} catch (Exception e) {
					// Also catches the bare Exception that doUpdACT throws when UPLDESC is not
					// "OK!", so rows rejected while reading are counted as failures here.
					routeImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}

			}
		} catch (MXApplicationException e) {
			throw e;
		} catch (MXException e) {
			throw e;
		} finally {
			dbs.close();
		}
		return errorCnt;

	}

	/**
	 * 
	 * 依照HasMap資料產生新資料到這個MboSet
	 * 
	 * @param readedData
	 * @throws RemoteException
	 */
	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,
			ArrayList<HashMap<String, String>> routestopDataMapList) throws RemoteException, MXException {

		ArrayList<HashMap<String, String>> routestopMapList = null;
		// Rows are visited in HashMap order, so staged lines need not follow the spreadsheet's row
		// order.
		for (String rowNum : readedData.keySet()) {
			HashMap<String, String> RowDataMap = readedData.get(rowNum);

			MboRemote newItemImpLine = addAtEnd();

			// Every column read below must be present in the row map, because equalsIgnoreCase is
			// called directly on the value and a missing key would throw.
			newItemImpLine.setValue("ACTTYPE",
					RowDataMap.get("ACTTYPE").equalsIgnoreCase("") ? "" : RowDataMap.get("ACTTYPE"), 11L);
			newItemImpLine.setValue("DESCRIPTION",
					RowDataMap.get("DESCRIPTION").equalsIgnoreCase("") ? "" : RowDataMap.get("DESCRIPTION"),
					11L);
			newItemImpLine.setValue("F_TACASE",
					RowDataMap.get("F_TACASE").equalsIgnoreCase("") ? "" : RowDataMap.get("F_TACASE"), 11L);
			newItemImpLine.setValue("ROUTE", RowDataMap.get("ROUTE").equalsIgnoreCase("") ? "" : RowDataMap.get("ROUTE"),
					11L);
			newItemImpLine.setValue("ROUTESTOPSBECOME",
					RowDataMap.get("ROUTESTOPSBECOME").equalsIgnoreCase("") ? "" : RowDataMap.get("ROUTESTOPSBECOME"),
					11L);
			// An empty ERROR column becomes "OK!", which doUpdACT requires before it touches the
			// route; any other text is kept and makes that line fail.
			newItemImpLine.setValue("UPLDESC", RowDataMap.get("ERROR").equalsIgnoreCase("") ? "OK!" : RowDataMap.get("ERROR"),
					11L);			
			newItemImpLine.setValue("IMPSTATUS", "", 11L);

			// 取得這個ROUTE底下的routstop
			routestopMapList = new ArrayList<HashMap<String, String>>();
			// Scans the whole stop list for every row and keeps the stops whose ROUTE equals this
			// row's ROUTE ignoring case, so stop rows for "r1" attach to a row with route "R1";
			// every stop row must carry a ROUTE value.
			for (int i = 0; i < routestopDataMapList.size(); i++) {
				HashMap<String, String> tmpList = routestopDataMapList.get(i);
				String szRouteName = tmpList.get("ROUTE");
				if (szRouteName.equalsIgnoreCase(RowDataMap.get("ROUTE"))) {
					// 建立Routestop資料集合
					routestopMapList.add(tmpList);
				}
			}

			// 建立這個ROUTE底下的routstop
			if (routestopMapList != null) {
				// Stops are staged as children of this line so that doUpdACT can read them back
				// through the same relationship.
				MboSetRemote routestopSet = newItemImpLine.getMboSet("ZZ_ROUTE_STOP_IMP_TMP");
				for (int j = 0; j < routestopMapList.size(); j++) {
					MboRemote routestopMbo = routestopSet.addAtEnd();
					HashMap<String, String> tmpMap = routestopMapList.get(j);
					String stopsequence = tmpMap.get("STOPSEQUENCE");
					String location = tmpMap.get("LOCATION");
					String description = tmpMap.get("DESCRIPTION");
					String noted = tmpMap.get("F_NOTE");
					String spec = tmpMap.get("ZZ_SPEC");
					// Any non-empty marker in these four columns becomes "Y" and an empty one
					// becomes "N"; doUpdACT reads them back with getBoolean.
					String anneal = StringUtil.isEmpty(tmpMap.get("ZZ_ANNEAL")) ? "N" : "Y" ;
					String warm = StringUtil.isEmpty(tmpMap.get("ZZ_KWARM")) ? "N" : "Y" ;
					String paint = StringUtil.isEmpty(tmpMap.get("ZZ_PAINT")) ? "N" : "Y" ;
					String scaffold = StringUtil.isEmpty(tmpMap.get("ZZ_SCAFFOLD")) ? "N" : "Y" ;
					
					// The stop takes the route name stored on the parent line rather than its own
					// ROUTE cell, so case differences allowed by the match above do not carry
					// over.
					routestopMbo.setValue("ROUTE", newItemImpLine.getString("ROUTE"), 11L);
					routestopMbo.setValue("STOPSEQUENCE", stopsequence, 11L);
					routestopMbo.setValue("LOCATION", location, 11L);
					routestopMbo.setValue("DESCRIPTION", description, 11L);
					// The source column F_NOTE is staged as ZZ_NOTE and copied back to F_NOTE on
					// the real stop.
					routestopMbo.setValue("ZZ_NOTE", noted, 11L);
					routestopMbo.setValue("ZZ_SPEC", spec, 11L);
					routestopMbo.setValue("ZZ_ANNEAL", anneal, 11L);
					routestopMbo.setValue("ZZ_KWARM", warm, 11L);
					routestopMbo.setValue("ZZ_PAINT", paint, 11L);
					routestopMbo.setValue("ZZ_SCAFFOLD", scaffold, 11L);

				}
			}
		}
	}

	/**
	 * 
	 * Do the ADD or UPD to route table
	 * 
	 * @param routeImp
	 * @param dbs
	 * @throws RemoteException
	 * @throws MXException
	 */
	void doUpdACT(MboRemote routeImp, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote newRouteSet = null;
		String saSQL = "";
		String szDelRouteSQL = "";
		MboRemote routeMbo = null;

		String routeName = routeImp.getString("ROUTE");
		String impActType = routeImp.getString("ACTTYPE");
		String uplDesc = routeImp.getString("UPLDESC");
		// 單引號跳脫後才放入SQL
		String sqlRouteName = routeName.replace("'", "''");
		
		// 匯入資方法中有檢查錯誤，若有錯誤會將訊息寫到 UPLDESC，
		// 所以如果存在異常，這行會直接顯示警告訊息。
		if (!uplDesc.equalsIgnoreCase("OK!")) {
			// This bare Exception carries no message, and addUpdToRoute's generic catch records it
			// as a failed line.
			throw new Exception();			
		}		

		// ACTTYPE "D", in any case, deletes the route row by direct SQL that exedbUpdSQL commits
		// at once; its stops are not touched here and no MBO save follows.
		if (impActType.equalsIgnoreCase("D")) {
			// 刪除ROUTE
			szDelRouteSQL = "Delete From routes where route='" + sqlRouteName + "'";
			exedbUpdSQL(dbs, szDelRouteSQL);
		} else {
			routeMbo = null;
			// Looks up the route by name with single quotes doubled, so a name like A'1 becomes
			// 'A''1' in the where clause.
			newRouteSet = routeImp.getMboSet("$ROUTE", "ROUTES", "ROUTE='" + sqlRouteName + "'");
			// "A" requires the route to be absent and "U" requires it to exist; a violation throws
			// an MXApplicationException, and its message becomes the line's status.
			if (impActType.equalsIgnoreCase("A")) {
				// 強制ADD
				if (!newRouteSet.isEmpty()) {
					throw new MXApplicationException("",
							"「新增=A」，Route=" + routeName + "已存在，無法新增");
				} else {
					routeMbo = newRouteSet.addAtEnd();
					routeMbo.setValue("ROUTE", routeName, 11L);
				}
			} else if (impActType.equalsIgnoreCase("U")) {
				// 強制UPD
				if (newRouteSet.isEmpty()) {
					throw new MXApplicationException("",
							"「新增=U」，Route=" + routeName + "不存在，無法更新");
				} else {
					routeMbo = newRouteSet.getMbo(0);
				}
			}
			// Existing stops are marked for deletion in the route's stop set, so they are removed
			// only when the route is saved.
			routeMbo.getMboSet("ROUTE_STOP").deleteAll();

			String routeDescription = StringUtil.isEmpty(routeImp.getString("DESCRIPTION")) ? "" : routeImp.getString("DESCRIPTION");
			// F_TACASE "Y", in any case, maps to "1"; anything else, including empty, maps to "0".
			String routeF_TACASE = routeImp.getString("F_TACASE").equalsIgnoreCase("Y") ? "1" : "0";
			String routeStopsBecome = StringUtil.isEmpty(routeImp.getString("ROUTESTOPSBECOME")) ? "" : routeImp.getString("ROUTESTOPSBECOME");
			
			routeMbo.setValue("description", routeDescription);
			routeMbo.setValue("f_tacase", routeF_TACASE);
			routeMbo.setValue("routestopsbecome", routeStopsBecome);

			// 開始判別是否有routestop,有就ADD/UPD
			CustRouteStopImpSet routestopImpSet = (CustRouteStopImpSet) routeImp.getMboSet("ZZ_ROUTE_STOP_IMP_TMP");
			// A line with no staged stops keeps no stops on the route, since the old ones were
			// deleted above.
			if (routestopImpSet.getSize() > 0) {
				// 新增該筆ROUTE底下的ROUTESTOP
				MboSetRemote routstopMboSet = routeMbo.getMboSet("ROUTE_STOP");
				// Imported stops are added to the route's ROUTE_STOP set in staged order.
				for (MboRemote routeStopImp = routestopImpSet.moveFirst(); routeStopImp != null; routeStopImp = routestopImpSet.moveNext()) {
					MboRemote routestopMbo = routstopMboSet.addAtEnd();
					// The asset-location org and site are copied from the new stop's own ORGID and
					// SITEID.
					routestopMbo.setValue("assetlocorgid", routestopMbo.getString("ORGID"));
					routestopMbo.setValue("assetlocsiteid", routestopMbo.getString("SITEID"));
					routestopMbo.setValue("LOCATION", routeStopImp.getString("LOCATION"));
					routestopMbo.setValue("description", routeStopImp.getString("DESCRIPTION"));
					routestopMbo.setValue("stopsequence", routeStopImp.getString("STOPSEQUENCE"));
					// The staged "Y"/"N" flags are read back as booleans.
					routestopMbo.setValue("ZZ_ANNEAL", routeStopImp.getBoolean("ZZ_ANNEAL"));
					routestopMbo.setValue("ZZ_KWARM", routeStopImp.getBoolean("ZZ_KWARM"));
					routestopMbo.setValue("ZZ_PAINT", routeStopImp.getBoolean("ZZ_PAINT"));
					routestopMbo.setValue("ZZ_SCAFFOLD", routeStopImp.getBoolean("ZZ_SCAFFOLD"));
					routestopMbo.setValue("F_NOTE", routeStopImp.getString("ZZ_NOTE"));
					routestopMbo.setValue("ZZ_SPEC", routeStopImp.getString("ZZ_SPEC"));
				}
			}

			// 存檔
			try {
				// Saves and closes the route set only when it has pending changes.
				if (newRouteSet.toBeSaved()) {
					newRouteSet.save();
					newRouteSet.close();
				}
			} catch (Exception e) {
				// On a save failure the set is reset to drop its pending changes, and the
				// exception is rethrown so addUpdToRoute marks the line as failed.
				if (newRouteSet != null)
					newRouteSet.reset();
				throw e;
			}
		}
	}

	/**
	 * 
	 * 執行更新SQL並提交，失敗時回滾
	 * 
	 * @param dbs
	 * @param szSQL
	 * 
	 */
	void exedbUpdSQL(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
		// Wraps the text in SqlFormat, then executes and commits it at once, so each delete is
		// committed on its own, apart from other lines.
		try {
			SqlFormat sqlF = new SqlFormat(szSQL);
			dbs.execute(sqlF);
			dbs.commit();
		} catch (MXException ex) {
			ex.getMessage();
			ex.printStackTrace();
			// On any failure the statement is rolled back before the exception is rethrown to
			// doUpdACT and on to addUpdToRoute's per-line catch.
			dbs.rollBack();
			throw ex;
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;

		}
	}

}
