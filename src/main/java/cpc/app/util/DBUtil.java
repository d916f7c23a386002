/*
 * Gets JDBC connections and reads query rows. MTN and MIS connections use
 * cpc.<name>.db.url/.user/.password from JVM system properties. The system database is reached
 * through the server, either borrowed by ConnectionKey and returned with freeMaximoConnection, or
 * opened new and closed by the caller. executeQuery2 turns rows into case-insensitive maps.
 */
package cpc.app.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;

/**
 * 資料庫連線工具：系統資料庫由系統取得連線，外部的 MTN、MIS 資料庫連線位址取自系統參數
 * cpc.mtn.db.url、cpc.mis.db.url（帳號密碼取自 .user、.password）
 */
public class DBUtil {

	private static Connection getConnection(String name) throws SQLException {
		// Reads JVM system properties. A missing url stops with SQLException before any connection
		// attempt.
		String url = System.getProperty("cpc." + name + ".db.url");
		if (url == null) {
			throw new SQLException("cpc." + name + ".db.url 未設定");
		}
		// User defaults to "sa" when the property is unset.
		return DriverManager.getConnection(url, System.getProperty("cpc." + name + ".db.user", "sa"),
				System.getProperty("cpc." + name + ".db.password", ""));
	}

	/**
	 * 維修管理(MTN)資料庫
	 */
	public static Connection getMTNConnection() throws SQLException {
		return getConnection("mtn");
	}

	/**
	 * MIS 資料庫
	 */
	public static Connection getMISConnection() throws SQLException {
		return getConnection("mis");
	}

	/**
	 * 系統資料庫，借用後以 freeMaximoConnection 歸還
	 */
	public static Connection getMaximoConnection(ConnectionKey key) throws RemoteException {
		// Must be paired with freeMaximoConnection using the same key.
		return MXServer.getMXServer().getDBManager().getConnection(key);
	}

	public static void freeMaximoConnection(ConnectionKey key) throws RemoteException {
		MXServer.getMXServer().getDBManager().freeConnection(key);
	}

	/**
	 * 系統資料庫，由呼叫端自行關閉
	 */
	public static Connection getMaximoConnection() throws RemoteException {
		// A new connection, not borrowed by key, so the caller closes it.
		return MXServer.getMXServer().newConnection();
	}

	/**
	 * 每列一個 Hashtable，鍵為 SQL 中的欄位名稱（不分大小寫），值為欄位物件；null 欄位不放入
	 */
	public static Vector executeQuery2(Connection conn, Statement statement, String sql) throws SQLException {
		Vector vec = new Vector();
		ResultSet rs = statement.executeQuery(sql);
		try {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				// get and containsKey uppercase their key, so get("assetnum") finds "ASSETNUM".
				// put is not overridden, which is why keys are uppercased when stored below.
				Hashtable row = new Hashtable() {
					private static final long serialVersionUID = 1L;

					public synchronized Object get(Object key) {
						return super.get(String.valueOf(key).toUpperCase());
					}

					public synchronized boolean containsKey(Object key) {
						return super.containsKey(String.valueOf(key).toUpperCase());
					}
				};
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// Hashtable rejects null values, so null columns are left out. containsKey
					// then tells a null column apart from a present one.
					if (value != null) {
						row.put(md.getColumnLabel(i).toUpperCase(), value);
					}
				}
				vec.add(row);
			}
		} finally {
			rs.close();
		}
		return vec;
	}

	/**
	 * 取序列的下一個值
	 */
	public static long getSequenceNextVal(Connection conn, String sequenceName) throws SQLException {
		Statement st = conn.createStatement();
		try {
			// The sequence name is concatenated into the SQL as given.
			ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR " + sequenceName);
			// Reads the single row the sequence query returns.
			rs.next();
			return rs.getLong(1);
		} finally {
			// Closing the Statement also closes its ResultSet.
			st.close();
		}
	}
}
