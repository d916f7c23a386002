/*
 * Runs as a scheduled task that exports failed login-tracking records to an Excel file, registers
 * that file as an attachment, and then deletes old login-tracking rows. cronAction sets the order:
 * saveAttachment builds the workbook and writes it under the default path of the 登入紀錄 document
 * type, found by getFolderPath. It then calls saveDoclinks to create the DOCINFO and DOCLINKS
 * records. deleteOutdatedRecord runs only if that whole step returns without an exception. The
 * shared formatter gives the file name and the DOCUMENT value the same year-month string.
 */
package cpc.app.crontask;

import com.ibm.icu.util.Calendar;

import cpc.app.excel.LoginTrackingMboExcel;
import cpc.app.excel.interfaces.MboExcel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ZzLoginTrackingBackupCronTask extends AAbstractCronTask {
	/** 備份檔案名稱格式 */
	private DateFormat formatter = new SimpleDateFormat("yyyyMM");
	/** 文件類型 - 登入紀錄 */
	private final String docType = "登入紀錄";
	/** 是否為手動備份 */
	private boolean isManual = false;;
	/** 刪除資料之月份參數 */
	private int monthNum = -6;
	
	public ZzLoginTrackingBackupCronTask() {
		super("ZzLoginTrackingBackupCronTask");
	}

	@Override
	public void cronAction() {
		System.out.println("==== ZzLoginTrackingBackup ====");
		
		// Each checked failure is only printed and never rethrown. Because the delete comes after
		// the save, a failed backup leaves all records in place.
		try {
			MXServer mxServer = MXServer.getMXServer();
			//***存檔
			saveAttachment(mxServer);
			//***刪除資料
			deleteOutdatedRecord(mxServer);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MXException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 將相關欄位之資料匯出成EXCEL，呼叫{@link LoginTrackingMboExcel}依用途建立之{@link MboExcel}物件。<br>
	 * 並將生成的EXCEL存於伺服器端
	 * @param mxServer
	 * @throws MXException
	 * @throws IOException
	 */
	public void saveAttachment(MXServer mxServer) throws MXException, IOException {
		//設定附件格式
		MboSetRemote trackMboSet = mxServer.getMboSet("LOGINTRACKING", mxServer.getSystemUserInfo());
		StringBuffer sql = new StringBuffer();
		// Only attempts whose result is not SUCCESS are exported, while the later delete removes
		// old rows of every result.
		sql.append("attemptresult not in ('SUCCESS') ");
		
		trackMboSet.setWhere(sql.toString());
		// reset applies the where clause before the set is read.
		trackMboSet.reset();
		MboExcel mboExcel = new LoginTrackingMboExcel(true, true);
		mboExcel.writeExcel(trackMboSet);
		
		////存檔的檔名，格式為"CMMS_LOGIN_yyyyMM.xlsx"，"yyyyMM"為執行當下的年月份
		String folderPath = getFolderPath();
		// The name is CMMS_LOGIN_ plus the six-digit year-month. A second run in the same month
		// opens the same path, and FileOutputStream replaces that file's contents.
		String fileName = new StringBuilder("CMMS_LOGIN_").append(formatter.format(new Date())).append(".xlsx").toString();
		Path path = Paths.get(folderPath, fileName);
		
		File file = path.toFile();
		File parent = file.getParentFile();
		// Creates any missing folders so that opening the stream does not fail on a new path.
		if (parent != null && (!parent.exists())) {
			parent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			
			mboExcel.writeOutputStream(os);
			os.flush();
			// The attachment record is created only after the workbook bytes are written and
			// flushed, so it points at a complete file.
			saveDoclinks(mxServer, path.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			// Wrapping any failure in IOException sends it to cronAction's catch, so the delete is
			// skipped.
			throw new IOException(ex);
		} finally {
			// The stream is closed on both the success and the failure path.
			if (os != null) //關閉IO串流
				os.close();
		}
		trackMboSet.close();
	}
	
	/**
	 * 取得文件類型的預設路徑
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String getFolderPath() throws RemoteException, MXException {
		MboSetRemote docTypeMboSet = MXServer.getMXServer().getMboSet("DOCTYPES", MXServer.getMXServer().getSystemUserInfo());
		docTypeMboSet.setWhere(new StringBuilder("DOCTYPE='").append(docType).append("'").toString());
		docTypeMboSet.reset();
		// Stays null when no DOCTYPES row matches the document type.
		String path = null;
		if (!docTypeMboSet.isEmpty())
			path = docTypeMboSet.getMbo(0).getString("defaultfilepath");
		docTypeMboSet.close();
		return path;
	}
	
	/**
	 * 將要儲存於文件Mbo之相關欄位填入資料
	 * @param pathStr 文件路徑
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void saveDoclinks(MXServer mxServer, String pathStr) throws RemoteException, MXException {
		String dateStr = formatter.format(new Date());
		MboSetRemote docInfoSet = mxServer.getMboSet("DOCINFO", MXServer.getMXServer().getSystemUserInfo());
		docInfoSet.setOrderBy("docinfoid desc");
		docInfoSet.reset();
		MboRemote docInfo = docInfoSet.add();
		docInfo.setValue("DOCUMENT", dateStr);
		docInfo.setValue("DESCRIPTION", new StringBuilder("CMMS登入登出紀錄_").append(dateStr).toString());
		docInfo.setValue("URLNAME", pathStr);
		docInfo.setValue("NEWURLNAME", pathStr);
		docInfo.setValue("URLTYPE", "FILE");
		docInfo.setValue("DOCTYPE", docType, 11L);
		docInfo.setValue("PRINTTHRULINKDFLT", 0);
		docInfo.setValue("SHOW", 0);
		docInfo.setValue("LANGCODE", "ZHT");
		
		// DOCINFO is saved before the link is added, and the link then copies its DOCINFOID and
		// DOCUMENT.
		docInfoSet.save();
		
		MboSetRemote docLinkSet = docInfo.getMboSet("DOCLINKS");
		MboRemote docLink = docLinkSet.add();
		
		docLink.setValue("DOCINFOID", docInfo.getLong("DOCINFOID"));
		docLink.setValue("DOCUMENT", docInfo.getString("DOCUMENT"));
		// The link is attached to a fixed owner, ZZ_JSON_EXCEL with id 1, not to a record taken
		// from this run.
		docLink.setValue("OWNERTABLE", "ZZ_JSON_EXCEL");
		docLink.setValue("OWNERID", 1);
		docLink.setValue("DOCTYPE", docType);
		docLink.setValue("PRINTTHRULINK", 0);
		docLink.setValue("COPYLINKTOWO", 0);
		
		// Records whether the backup came from a manual call or the schedule.
		docLink.setValue("MARK", isManual ? "(手動存檔)" : "(排程)");
		
		docLinkSet.save();
		docInfoSet.close();
	}
	
	/**
	 * 刪除指定日期以前的資料
	 * @param mxServer
	 * @throws RemoteException
	 * @throws MXException
	 * @throws SQLException
	 */
	private void deleteOutdatedRecord(MXServer mxServer) throws RemoteException, MXException, SQLException{
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		// Uses a raw JDBC connection under the system user's key instead of an MBO set, so rows
		// are removed in one statement.
		Connection connection = mxServer.getDBManager().getConnection(conKey);
		
		///取得指定日期
		Calendar cal = Calendar.getInstance();
		// With monthNum -6, the cut-off is the same day six months before today. Rows with
		// attemptdate on or before that yyyy-MM-dd value are deleted.
		cal.add(Calendar.MONTH, monthNum);
		
		///組合SQL字串
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("DELETE LOGINTRACKING ");
		sqlBuff.append("WHERE attemptdate <= '");
		sqlBuff.append(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		sqlBuff.append("'; ");
		System.out.println(new StringBuilder("### deleteOutdatedRecord SQL >> ").append(sqlBuff).toString());
		
		///執行SQL，並釋放所有資源
		java.sql.Statement stmt = connection.createStatement();
		// Runs only after saveAttachment completes without an exception; a SQLException
		// here skips commit and close.
		stmt.executeUpdate(sqlBuff.toString());
		stmt.close();
		connection.commit();
		connection.close();
	}
	
	/**
	 * Call this before cronAction so that the MARK shows a manual run.
	 */
	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}
}
