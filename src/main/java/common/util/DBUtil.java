/*
 * Opens a DBShortcut on the system user's connection key and turns a query's rows into ordered
 * string maps.
 */
package common.util;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.DBShortcut;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 共用資料庫工具：以系統使用者連線系統資料庫執行查詢
 */
public class DBUtil {

	/**
	 * 以系統使用者的連線建立 DBShortcut，由呼叫端 close()
	 */
	public static DBShortcut getDBShortcut() throws RemoteException, MXException {
		DBShortcut dbs = new DBShortcut();
		// The caller owns the returned shortcut and must close it.
		dbs.connect(MXServer.getMXServer().getSystemUserInfo().getConnectionKey());
		return dbs;
	}

	/**
	 * 每列一個 Map，鍵為欄位名稱，值為字串，依 SELECT 欄位順序排列
	 */
	public static List<Map<String, String>> executeQuery(DBShortcut dbs, String sql) throws SQLException, MXException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ResultSet rs = dbs.executeQuery(sql);
		try {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// getColumnLabel returns the SQL alias when there is one. Two columns with the
					// same label leave only the later value in the map.
					row.put(md.getColumnLabel(i), rs.getString(i));
				}
				list.add(row);
			}
		} finally {
			// Closed in finally so the ResultSet is released even when reading fails. The
			// DBShortcut itself stays open.
			rs.close();
		}
		return list;
	}
}
