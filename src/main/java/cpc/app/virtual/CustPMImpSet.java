/*
 * Holds an in-memory list of preventive-maintenance (PM) import rows and applies them to PM
 * records. NewImportListByExcel builds the rows from spreadsheet data, one row per key. Each row
 * gets an upload verdict in UPLDESC and UPLSTATUS. addUpdToPM is called after that. It walks the
 * same rows and has doUpdACT create, update or delete the matching PM by PMNUM, then writes each
 * row's outcome into IMPSTATUS. exedbUpdSQL runs one raw SQL statement on the DBShortcut
 * connection that addUpdToPM opens.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Non-persistent set, so its rows live only in memory and each row is a CustPMImp built by
 * getMboInstance.
 */
public class CustPMImpSet extends psdi.mbo.NonPersistentMboSet
		implements psdi.mbo.NonPersistentMboSetRemote {
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.PLUSGPM");
	public CustPMImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustPMImp(ms);
	}


	/**
	 * Returns null, so setup creates no record; rows only appear through NewImportListByExcel.
	 */
	@Override
	public MboRemote setup() {
		return null;
	}

	/**
	 * Returns how many rows failed, for example 10 rows with 2 rejected gives 2. Each row's
	 * exception is caught inside the loop, so one bad row does not stop the rows after it.
	 */
	public int addUpdToPM() throws RemoteException, MXException {
		int errorCnt = 0;
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		// Connects with the system user's key; the connection is handed to doUpdACT for every row
		// and is closed in the finally block even when an exception escapes the loop.
		dbs.connect(conKey);

		try {
			for (MboRemote pmImp = moveFirst(); pmImp != null; pmImp = moveNext()) {
				try {
					m_MyLogger.error("********  addUpdToPM  doUpdACT init => ");
					doUpdACT(pmImp, dbs);
					m_MyLogger.error("********  addUpdToPM  doUpdACT init => OK!");
					// IMPSTATUS receives a success text here, or the failure text plus the
					// exception message in the catch blocks below.
					pmImp.setValue("impstatus", "匯入成功", 11L);

				} catch (MXException e) {
					pmImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				} catch (Exception e) {
					pmImp.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}
			}
		} catch (MXException e) {
			throw e;
		} finally {
			dbs.close();
		}
		return errorCnt;
	}

	/**
	 * The outer map is keyed by row number and maps column names to cell text. A cell under the
	 * key ERROR holds that row's validation message.
	 */
	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		m_MyLogger.error("********  NewImportListByExcel init => ");
		List<String> pmKeyList = new ArrayList<String>(readedData.keySet());
		// Keys sort as strings, so rows are appended in the order "1", "10", "2" rather than
		// numerically.
		Collections.sort(pmKeyList);
		for (String rowNum : pmKeyList) {
			m_MyLogger.error("********  NewImportListByExcel readedData.keySet() => " + rowNum);
			HashMap<String, String> RowDataMap = readedData.get(rowNum);
			// Row and RowDataMap are the same inner map, read twice.
			HashMap<String, String> Row = readedData.get(rowNum);
			MboRemote newImpLine = addAtEnd();
			newImpLine.setValue("ACTTYPE", StringUtil.emptyStr(RowDataMap.get("ACTTYPE")),11L);
			newImpLine.setValue("PMNUM", StringUtil.emptyStr(RowDataMap.get("PMNUM")),11L);
			newImpLine.setValue("DESCRIPTION", StringUtil.emptyStr(RowDataMap.get("DESCRIPTION")),11L);
			newImpLine.setValue("ROUTE", StringUtil.emptyStr(RowDataMap.get("ROUTE")),11L);
			newImpLine.setValue("LOCATION", StringUtil.emptyStr(RowDataMap.get("LOCATION")),11L);
			newImpLine.setValue("ASSETNUM", StringUtil.emptyStr(RowDataMap.get("ASSETNUM")),11L);
			newImpLine.setValue("F_OWNERDEPT", StringUtil.emptyStr(RowDataMap.get("F_OWNERDEPT")),11L);
			newImpLine.setValue("F_COSTCENTER", StringUtil.emptyStr(RowDataMap.get("F_COSTCENTER")),11L);
			newImpLine.setValue("F_COSTNUM", StringUtil.emptyStr(RowDataMap.get("F_COSTNUM")),11L);
			newImpLine.setValue("F_TACASE", StringUtil.emptyStr(RowDataMap.get("F_TACASE")),11L);
			newImpLine.setValue("JPNUM", StringUtil.emptyStr(RowDataMap.get("JPNUM")),11L);
			newImpLine.setValue("F_WORKTYPE", StringUtil.emptyStr(RowDataMap.get("F_WORKTYPE")),11L);
			newImpLine.setValue("WOSTATUS", StringUtil.emptyStr(RowDataMap.get("WOSTATUS")),11L);
			newImpLine.setValue("F_CONFIRM", StringUtil.emptyStr(RowDataMap.get("F_CONFIRM")),11L);
			newImpLine.setValue("F_DEPT", StringUtil.emptyStr(RowDataMap.get("F_DEPT")),11L);
			newImpLine.setValue("ZZ_CLASS", StringUtil.emptyStr(RowDataMap.get("ZZ_CLASS")),11L);
			newImpLine.setValue("F_PLANNER", StringUtil.emptyStr(RowDataMap.get("F_PLANNER")),11L);
			newImpLine.setValue("FREQUENCY", StringUtil.emptyStr(RowDataMap.get("FREQUENCY")),11L);
			newImpLine.setValue("FREQUNIT", StringUtil.emptyStr(RowDataMap.get("FREQUNIT")),11L);
			newImpLine.setValue("USETARGETDATE", StringUtil.emptyStr(RowDataMap.get("USETARGETDATE")),11L);

			// doUpdACT applies a row only when UPLDESC is "OK!", so any ERROR text here keeps the
			// row from being imported. UPLSTATUS is Y or N to match.
			newImpLine.setValue("UPLDESC", (StringUtil.isEmpty(Row.get("ERROR")) ? "OK!" : Row.get("ERROR")),11L);
			newImpLine.setValue("UPLSTATUS", ((!StringUtil.isEmpty(Row.get("ERROR"))) ? "N" : "Y"),11L);
			// IMPSTATUS stays blank until addUpdToPM records the outcome.
			newImpLine.setValue("IMPSTATUS", "",11L);
			String nextDateStr = RowDataMap.get("NEXTDATE");
			String extDateStr = RowDataMap.get("EXTDATE");
			System.out.println("### NEXTDATE = " + nextDateStr);
			System.out.println("### EXTDATE = " + extDateStr);
			// Dates must be in yyyy/MM/dd form, for example 2024/03/15. A value that cannot be
			// parsed leaves that date unset, and the row is still added but marked as failed.
			DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

			// A missing or empty date is skipped and leaves the date unset.
			if (!StringUtil.isEmpty(nextDateStr)) {
				try {
					// A date that fails to parse replaces UPLDESC with the parse message,
					// including any earlier ERROR text, so the row still fails the "OK!" check. If
					// both dates fail, the EXTDATE message is the one kept.
					newImpLine.setValue("NEXTDATE", formatter.parse(nextDateStr),11L);
				} catch (RemoteException | MXException | ParseException e) {
					e.printStackTrace();
					newImpLine.setValue("UPLDESC", "NEXTDATE: " + e.getLocalizedMessage(),11L);
					newImpLine.setValue("UPLSTATUS", "N",11L);
				}
			}
			if (!StringUtil.isEmpty(extDateStr)) {
				try {
					newImpLine.setValue("EXTDATE", formatter.parse(extDateStr),11L);
				} catch (RemoteException | MXException | ParseException e) {
					e.printStackTrace();
					newImpLine.setValue("UPLDESC", "EXTDATE: " + e.getLocalizedMessage(),11L);
					newImpLine.setValue("UPLSTATUS", "N",11L);
				}
			}
		}
		m_MyLogger.error("********  NewImportListByExcel init => OK!");
	}

	/**
	 * An existing PM is updated, or deleted when ACTTYPE is D in any case. A missing PM is created
	 * unless the action is D, in which case the method returns quietly and the caller records
	 * success. Exceptions are printed and rethrown, so addUpdToPM marks the row failed.
	 */
	void doUpdACT(MboRemote pmImp, DBShortcut dbs) throws RemoteException, MXException, Exception {
		MboSetRemote newPMSet = null;
		try {
			m_MyLogger.error("******** doUpdACT init => ");
			String pmNum = pmImp.getString("PMNUM");
			String impActType = pmImp.getString("ACTTYPE");
			String uplDesc = pmImp.getString("UPLDESC");
			m_MyLogger.error("******** doUpdACT pmNum => " + pmNum);
			// rows that failed validation on upload are not applied
			if (!uplDesc.equalsIgnoreCase("OK!")) {
				// The thrown Exception carries no message, so the rejection is shown only through
				// the status text built by the caller.
				throw new Exception();
			}
			// Single quotes are doubled for the SQL where clause, so PMNUM A'1 becomes
			// PMNUM='A''1'.
			newPMSet = pmImp.getMboSet("$PMNUM", "PM", "PMNUM='" + pmNum.replace("'", "''") + "'");

			MboRemote pmMbo = null;
			if (!newPMSet.isEmpty()) {
				pmMbo = newPMSet.getMbo(0);
			} else {
				if (!impActType.equalsIgnoreCase("D")) {
					// Any ACTTYPE other than D, including an empty one, creates the PM here and
					// then fills it like an update.
					pmMbo = newPMSet.add();
					pmMbo.setValue("PMNUM", pmNum,11L);
				} else {
					m_MyLogger.error("******** The PMSet has been Deleted before.");
					return;
				}

			}
			if (impActType.equalsIgnoreCase("D")) {
				pmMbo.delete();
			} else {
				// Text fields are copied as they are. The flags F_TACASE, F_CONFIRM and
				// USETARGETDATE become "1" for Y or y and "0" for anything else, including empty.
				String description =	(pmImp.getString("DESCRIPTION").equalsIgnoreCase("")?"":pmImp.getString("DESCRIPTION"));
				String route =			(pmImp.getString("ROUTE").equalsIgnoreCase("")?"":pmImp.getString("ROUTE"));
				String location =		(pmImp.getString("LOCATION").equalsIgnoreCase("")?"":pmImp.getString("LOCATION"));
				String assetnum =		(pmImp.getString("ASSETNUM").equalsIgnoreCase("")?"":pmImp.getString("ASSETNUM"));
				String f_ownerdept =	(pmImp.getString("F_OWNERDEPT").equalsIgnoreCase("")?"":pmImp.getString("F_OWNERDEPT"));
				String f_costcenter =	(pmImp.getString("F_COSTCENTER").equalsIgnoreCase("")?"":pmImp.getString("F_COSTCENTER"));
				String f_costnum =		(pmImp.getString("F_COSTNUM").equalsIgnoreCase("")?"":pmImp.getString("F_COSTNUM"));
				String f_tacase =		(pmImp.getString("F_TACASE").equalsIgnoreCase("Y")?"1":"0");
				String jpnum =			(pmImp.getString("JPNUM").equalsIgnoreCase("")?"":pmImp.getString("JPNUM"));
				String f_worktype =		(pmImp.getString("F_WORKTYPE").equalsIgnoreCase("")?"":pmImp.getString("F_WORKTYPE"));
				String wostatus =		(pmImp.getString("WOSTATUS").equalsIgnoreCase("")?"":pmImp.getString("WOSTATUS"));
				String f_confirm =		(pmImp.getString("F_CONFIRM").equalsIgnoreCase("Y")?"1":"0");
				String f_dept =			(pmImp.getString("F_DEPT").equalsIgnoreCase("")?"":pmImp.getString("F_DEPT"));
				String f_planner =		(pmImp.getString("F_PLANNER").equalsIgnoreCase("")?"":pmImp.getString("F_PLANNER"));
				String frequency =		(pmImp.getString("FREQUENCY").equalsIgnoreCase("")?"":pmImp.getString("FREQUENCY"));
				String frequnit =		(pmImp.getString("FREQUNIT").equalsIgnoreCase("")?"":pmImp.getString("FREQUNIT"));
				String usetargetdate =	(pmImp.getString("USETARGETDATE").equalsIgnoreCase("Y")?"1":"0");
				String zzClass =		(pmImp.getString("ZZ_CLASS").equalsIgnoreCase("")?"":pmImp.getString("ZZ_CLASS"));
				pmMbo.setValue("ZZ_CLASS", zzClass,11L);
				// plant code is the first two characters of the department followed by "00"
				if(!StringUtil.isEmpty(f_dept)) {
					// For example, department AB12 gives plant AB00. A department of one character
					// throws in substring, and the row is reported as failed.
					pmMbo.setValue("F_PLANT", f_dept.substring(0, 2)+"00",11L);
				}
				pmMbo.setValue("DESCRIPTION", description,11L);
				pmMbo.setValue("ROUTE", route,11L);
				pmMbo.setValue("LOCATION", location,11L);
				pmMbo.setValue("ASSETNUM", assetnum,11L);
				pmMbo.setValue("F_OWNERDEPT", f_ownerdept,11L);
				pmMbo.setValue("F_COSTCENTER", f_costcenter,11L);
				pmMbo.setValue("F_COSTNUM", f_costnum,11L);
				pmMbo.setValue("F_TACASE", f_tacase,11L);
				pmMbo.setValue("JPNUM", jpnum,11L);
				pmMbo.setValue("F_WORKTYPE", f_worktype,11L);
				pmMbo.setValue("WOSTATUS", wostatus,11L);
				pmMbo.setValue("F_CONFIRM", f_confirm,11L);
				pmMbo.setValue("F_DEPT", f_dept,11L);
				pmMbo.setValue("F_PLANNER", f_planner,11L);
				pmMbo.setValue("FREQUENCY", frequency,11L);
				pmMbo.setValue("FREQUNIT", frequnit,11L);
				pmMbo.setValue("USETARGETDATE", usetargetdate,11L);
				// Dates come from the import row as parsed in NewImportListByExcel.
				pmMbo.setValue("NEXTDATE", pmImp.getDate("NEXTDATE"),11L);
				pmMbo.setValue("EXTDATE", pmImp.getDate("EXTDATE"),11L);
			}
			// The PM set is saved per row, so rows already applied stay saved if a later row
			// fails.
			if (newPMSet.toBeSaved()) {
				newPMSet.save();
				newPMSet.close();
			}
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		m_MyLogger.error("******** doUpdACT init => OK!");
	}

	/**
	 * Runs the statement on the given connection and commits it at once. On any failure it rolls
	 * back and rethrows, so the caller sees the original exception.
	 */
	void exedbUpdSQL(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
		try {
			SqlFormat sqlF = new SqlFormat(szSQL);
			dbs.execute(sqlF);
			dbs.commit();
		} catch (MXException ex) {
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		}
	}
}
