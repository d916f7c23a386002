/*
 * Provides shared helpers for web services: JSON success and error replies, doubling of single
 * quotes for SQL string literals, and attachment upload and delete. The upload overloads all reach
 * the six-argument version. It writes the decoded file to disk, saves a DOCINFO record, then saves
 * a DOCLINKS row that ties the document to the owner record, and returns a JSON summary. Delete
 * opens its own DOCLINKS set as the system user and removes the rows that match the link id and
 * the owner.
 */
package com.app;

import com.ibm.json.java.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Base64;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Web service 共用工具：回應 JSON、錯誤訊息、SQL 字串跳脫、附件上傳與刪除
 */
public class ComAppUtil {

	/** 錯誤回應 {"success":false,"errorMessage":...}；e 可為 null */
	public static String handleErrorException(Throwable e) {
		// Falls back to toString when getMessage is null, so an exception without a message still
		// reports its class. A null e passes a null message on.
		String message = e == null ? null : e.getMessage() != null ? e.getMessage() : e.toString();
		return handleErrorMessage(message);
	}

	public static String handleErrorMessage(String message) {
		JSONObject json = new JSONObject();
		json.put("success", false);
		json.put("errorMessage", message);
		return json.toString();
	}

	/** 單引號加倍，讓值留在 SQL 字串常值內 */
	public static String escapeSqlLiteral(String value) {
		// For example O'Brien becomes O''Brien. A null value throws NullPointerException.
		return value.replace("'", "''");
	}

	public static JSONObject buildApiResponse(boolean success, String message, int insertCount, int updateCount,
			int deleteCount, JSONObject data) {
		JSONObject json = new JSONObject();
		json.put("success", success);
		json.put("message", message);
		json.put("insertCount", insertCount);
		json.put("updateCount", updateCount);
		json.put("deleteCount", deleteCount);
		json.put("data", data);
		return json;
	}

	public static JSONObject buildApiResponse(boolean success, String message, int updateCount, JSONObject data) {
		// Insert and delete counts are fixed at 0.
		return buildApiResponse(success, message, 0, updateCount, 0, data);
	}

	public static JSONObject handleUploadFile(MXServer mxServer, MboRemote owner, String ownerIdAttr, JSONObject doc)
			throws Exception {
		return handleUploadFile(mxServer, owner, ownerIdAttr, doc, null);
	}

	public static JSONObject handleUploadFile(MXServer mxServer, MboRemote owner, String ownerIdAttr, JSONObject doc,
			String subFolder) throws Exception {
		// Uses the system user's UserInfo, so the DOCINFO and DOCLINKS rows are added as the
		// system user.
		return handleUploadFile(mxServer, owner, ownerIdAttr, doc, subFolder, mxServer.getSystemUserInfo());
	}

	/**
	 * 上傳附件：base64File 解碼後寫入 mxe.doclink.doctypes.topLevelPaths 的第一個目錄下
	 * (擁有者物件名稱[/subFolder]/DOCINFO id_檔名)，新增 DOCINFO 與掛在擁有者上的 DOCLINKS 並存檔，回傳新附件資料
	 */
	public static JSONObject handleUploadFile(MXServer mxServer, MboRemote owner, String ownerIdAttr, JSONObject doc,
			String subFolder, UserInfo userInfo) throws Exception {
		String topPath = mxServer.getProperty("mxe.doclink.doctypes.topLevelPaths");
		if (topPath == null || topPath.trim().isEmpty()) {
			throw new MXApplicationException("doclink", "noTopLevelPath");
		}
		// Only the first comma-separated entry is used. For example "C:\docs, D:\more" with owner
		// WORKORDER gives C:\docs\WORKORDER.
		File folder = new File(topPath.split(",")[0].trim(), owner.getName());
		if (subFolder != null) {
			folder = new File(folder, subFolder);
		}
		folder.mkdirs();
		String fileName = (String) doc.get("filename");
		if (fileName != null) {
			// Keeps the text after the last '/' or '\'. For "C:\tmp\a.pdf" that is "a.pdf". With
			// no separator, max is -1 and +1 keeps the whole name.
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);	// 只留檔名，不帶用戶端的路徑
		}
		if (fileName == null || fileName.isEmpty()) {
			// A missing or empty name becomes the owner id, an underscore and the current time in
			// milliseconds.
			fileName = owner.getLong(ownerIdAttr) + "_" + System.currentTimeMillis();
		}
		MboSetRemote docInfoSet = mxServer.getMboSet("DOCINFO", userInfo);
		MboRemote docInfo = docInfoSet.add();
		// DOCINFOID is read right after add(), before any save, so the on-disk prefix matches the
		// id the record is saved with.
		File file = new File(folder, docInfo.getLong("DOCINFOID") + "_" + fileName);	// 以 DOCINFO id 為字首，同名檔不互相覆蓋
		// The MIME decoder tolerates line breaks inside the base64 text. Files.write creates the
		// file or overwrites an existing one.
		Files.write(file.toPath(), Base64.getMimeDecoder().decode((String) doc.get("base64File")));

		docInfo.setValue("DOCUMENT", fileName);
		// With no description given, the file name is used.
		docInfo.setValue("DESCRIPTION", doc.get("description") == null ? fileName : (String) doc.get("description"));
		docInfo.setValue("URLNAME", file.getPath());
		docInfo.setValue("URLTYPE", "FILE");
		docInfo.setValue("DOCTYPE", (String) doc.get("doctype"));
		docInfoSet.save();

		MboSetRemote docLinkSet = mxServer.getMboSet("DOCLINKS", userInfo);
		MboRemote docLink = docLinkSet.add();
		docLink.setValue("OWNERTABLE", owner.getName());
		// Uses the same ownerIdAttr value as the fallback file name at the top.
		docLink.setValue("OWNERID", owner.getLong(ownerIdAttr));
		docLink.setValue("DOCINFOID", docInfo.getLong("DOCINFOID"));
		docLink.setValue("DOCTYPE", (String) doc.get("doctype"));
		docLink.setValue("MARK", (String) doc.get("mark"));
		docLinkSet.save();

		JSONObject docInfoObj = new JSONObject();
		docInfoObj.put("document", fileName);
		docInfoObj.put("description", docInfo.getString("DESCRIPTION"));
		docInfoObj.put("urlname", file.getPath());
		JSONObject result = new JSONObject();
		// Read after docLinkSet.save(), so the id is the one stored for the saved link.
		result.put("doclinksid", docLink.getLong("DOCLINKSID"));
		result.put("doctype", docLink.getString("DOCTYPE"));
		result.put("mark", docLink.getString("MARK"));
		result.put("docinfo", docInfoObj);
		return result;
	}

	/** 刪除擁有者的一筆附件連結並存檔；另開 DOCLINKS 集合，呼叫端走訪中的集合不受影響 */
	public static void handleDeleteDocLinkById(MboRemote owner, Long docLinkId) throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote docLinkSet = mxServer.getMboSet("DOCLINKS", mxServer.getSystemUserInfo());
		// Filtering on owner table and owner id as well as the link id means a link that belongs
		// to another record is not deleted.
		SqlFormat sqf = new SqlFormat("doclinksid=:1 and ownertable=:2 and ownerid=:3");
		sqf.setObject(1, "DOCLINKS", "DOCLINKSID", docLinkId == null ? null : docLinkId.toString());
		sqf.setObject(2, "DOCLINKS", "OWNERTABLE", owner.getName());
		// The owner id comes from the owner's unique id, not from an attribute chosen by the
		// caller.
		sqf.setLong(3, ((Mbo) owner).getUniqueIDValue());
		docLinkSet.setWhere(sqf.format());
		// deleteAll marks every row the where clause matches, and save() below commits it.
		docLinkSet.deleteAll();
		docLinkSet.save();
	}
}
