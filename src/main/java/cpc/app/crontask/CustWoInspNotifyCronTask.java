/*
 * Sends each assignee one message per work order status, giving how many of their orders sit in
 * that status, then clears F_ACTADD on those orders. findNotNotifyCount groups the
 * ZZ_V_NTFY_INSP_STATUS view by status and assignee. cronAction loads the matching PERSON records
 * and writes the count and a status label onto the person before each send of the ZZ_INSP_NTFY
 * template. It finally calls updateWorkorderFlag, which runs only if the template exists.
 */
package cpc.app.crontask;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * 通知ASSIGNCODE自己的工單處理狀態為 " 派工中，進行中，完工待確認，主管核准中 " 的工單筆數
 *
 */
public class CustWoInspNotifyCronTask extends SimpleCronTask {
	/**
	 * Maps a status code to the display label copied into NP_STATUSMEMO. A status missing from the
	 * map yields a null label.
	 */
	private static Map<String, String> statusDescMap = new HashMap<String, String>();
	
	static {
		statusDescMap.put("WASSIGN", "派工中");
		statusDescMap.put("INPRG", "進行中");
		statusDescMap.put("WREVIEW", "完工待確認");
		statusDescMap.put("WSUPPER", "主管核准中");
	}
	
	public void cronAction() {
		try {
			MXServer mxServer = MXServer.getMXServer();

			MboSetRemote templateMboSet = mxServer.getMboSet("COMMTEMPLATE", mxServer.getSystemUserInfo());
			templateMboSet.setWhere("templateid='ZZ_INSP_NTFY' ");
			templateMboSet.reset();
			CommTemplateRemote templateMbo = (CommTemplateRemote) templateMboSet.getMbo(0);
			// The outer key is status and the inner key is ASSIGNCODE mapped to its order count.
			// The result is null if the query failed.
			Map<String, Map<String, Integer>> statusCountMap = findNotNotifyCount();
			// A failed count query ends the run without sending any message or clearing any flag.
			if (statusCountMap == null) {
				templateMboSet.close();
				return;
			}
			StringBuffer personBuff = new StringBuffer();
			
			for (Map<String, Integer> tempMap : statusCountMap.values()) {
				for (String personKey : tempMap.keySet()) {
					// Each code is appended as ,'code'. A person counted under several statuses
					// appears several times, which the IN list tolerates.
					personBuff.append(",'");
					personBuff.append(personKey);
					personBuff.append("'");
				}
			}
			
			MboSetRemote mboSet = mxServer.getMboSet("PERSON", mxServer.getSystemUserInfo());
			// The leading literal opens the list so every appended fragment can start with a
			// comma. It also keeps the clause valid when no counts exist, e.g. PERSONID in
			// ('XXXXXXXX','A1','B2').
			mboSet.setWhere(new StringBuilder("PERSONID in ('XXXXXXXX'").append(personBuff).append(") ").toString());
			mboSet.reset();
			
			if (templateMbo != null) {
				
				for (MboRemote mbo = mboSet.moveFirst(); mbo != null; mbo = mboSet.moveNext()) {
					for (String statusKey : statusCountMap.keySet()) {
						Map<String, Integer> tempMap = statusCountMap.get(statusKey);
						for (String personKey : tempMap.keySet()) {
							if ((mbo.getString("PERSONID")).equals(personKey)) {
								int count = tempMap.get(personKey);
								// The count and label are set on the person record just before
								// each send, so each message carries that status's figures. A
								// person in two statuses gets two messages.
								mbo.setValue("ZZ_INSP_NTFY_CNT", count);
								mbo.setValue("NP_STATUSMEMO", statusDescMap.get(statusKey));
								templateMbo.sendMessage(mbo);
							}
						}
					}
				}
				// Runs after all sends, and only when the template was found. It clears the flag
				// on every order in the view, not just those whose assignee matched a PERSON
				// record.
				updateWorkorderFlag();
				
			}
			mboSet.close();
			templateMboSet.close();
		} catch (RemoteException e) {
			System.err.println("### CustWoInspNotifyCronTask RemoteException !!!");
			e.printStackTrace();
		} catch (MXException e) {
			System.err.println("### CustWoInspNotifyCronTask MXException !!!");
			e.printStackTrace();
		} catch (SQLException e) {
			System.err.println("### CustWoInspNotifyCronTask SQLException !!!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts orders per status and assignee. On a database error it returns null instead of
	 * failing.
	 */
	private Map<String, Map<String, Integer>> findNotNotifyCount() {
		ConnectionKey conKey = null;
		DBShortcut dbs = null;
		Map<String, Map<String, Integer>> statusCountMap = new HashMap<String, Map<String, Integer>> ();
		
		try {
			conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
			dbs = new DBShortcut();
			dbs.connect(conKey);
			
			//依狀態及ASSIGNCODE統計筆數，放入MAP
			ResultSet rs = dbs.executeQuery("SELECT status, assigncode, count(1) as cc " +
					" FROM ZZ_V_NTFY_INSP_STATUS " +
					" group by status, assigncode");
			while (rs.next()) {
				String status = rs.getString("STATUS");
				String personid = rs.getString("ASSIGNCODE");
				int ntfyCount = rs.getInt("CC");
				
				// Reuses the inner map for this status or starts a new one. GROUP BY makes each
				// status and assignee pair unique, so put never overwrites a count.
				Map<String, Integer> tempMap = statusCountMap.containsKey(status) ? statusCountMap.get(status) : new HashMap<String, Integer>();
				tempMap.put(personid, ntfyCount);
				statusCountMap.put(status, tempMap);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		} catch (MXException e) {
			e.printStackTrace();
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing in finally frees the connection on both the success path and the
			// null-returning error paths.
			if (dbs != null) {
				dbs.close();
			}
		}
		
		return statusCountMap;
	}
	
	/**
	 * Uses a raw JDBC connection from the database manager and commits explicitly. Any exception
	 * propagates to the handlers in cronAction.
	 */
	private void updateWorkorderFlag() throws RemoteException, MXException, SQLException {
		ConnectionKey conKey = null;
		Connection connection = null;
		
		conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
		connection = MXServer.getMXServer().getDBManager().getConnection(conKey);
		Statement stmt = connection.createStatement();
		stmt.executeUpdate("update workorder " +
				" set F_ACTADD=0 " + 
				" where wonum in ( select wonum from ZZ_V_NTFY_INSP_STATUS )");
		stmt.close();
		connection.commit();
		connection.close();
	}

}
