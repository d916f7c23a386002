/*
 * Extends the service-request ticket so one record type serves several applications: plain SR, MOC
 * requests, EN requests, inspection tickets and reports, and others. Most methods decide what to
 * do from F_APPNAME, or from the owning set's application when F_APPNAME is empty. init sets
 * read-only and required flags from the status and application. add fills defaults and a ticket id
 * built from an AUTOKEY row, and save normalizes the class, checks day counts and MOC uniqueness,
 * and generates cost numbers before calling the superclass. duplicate and changeStatus repeat
 * several of the same flag rules, and changeStatus creates case numbers on approval and may pass
 * RESOLVED instead of COMP to the superclass.
 */
package cpc.app.sr;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;
import com.ibm.tivoli.maximo.report.birt.queue.ScheduledReportUsageLogNotifier;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

import common.util.StringUtil;
import common.util.WorkflowUtil;

import cpc.app.f_assetstatus.CustF_AssetStatus;
import cpc.app.util.FDateUtil;

import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import psdi.app.ticket.SR;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Methods here resolve the application name the same way: a non-empty F_APPNAME wins; otherwise
 * the owning set's getApp() is used.
 */
public class CustSR extends SR implements CustSRRemote{
	/**
	 * A class-wide static written by every add() call, so it holds the application of the most
	 * recent add in this JVM, whatever instance or user made it.
	 */
	public static String applicationName = "";
	
	/**
	 * Fallback row for getTicketID: any application missing from appNameSetting uses prefix S and
	 * autokey SRID, in the same appName, prefix, autokeyName order as the table below.
	 */
	private static String[] defaultAppNameSetting = {"SR", "S", "SRID"};
	/*** appName, prefix, autokeyName  ***/
	private static String[][] appNameSetting = {{"ZZ_LKCHG", "M", "F_MOCID"}, {"MOCRQ", "M", "F_MOCID"}, {"ENRQ", "E", "F_ENRQID"}, {"INSPTK", "I", "F_INSPTKID"}, {"INSPRP", "R", "F_INSPRPID"}, {"ZZ_REPNIKRQ", "N", "ZZ_REPNIKRQ_ID"}};
	/**
	 * Holds the first column of appNameSetting so membership tests need no scan of the 2D array.
	 * ZZ_LKCHG and MOCRQ share prefix M and autokey F_MOCID, so their ticket ids come from one
	 * sequence.
	 */
	private static List<String> appNameList = new ArrayList<String>();
	static {
		// The static block runs after the appNameSetting initializer because static initializers
		// run in text order; moving it above that field would make the loop see null.
		for(int i=0; i < appNameSetting.length; i++) {
			appNameList.add(appNameSetting[i][0]);
		}
	}
	public CustSR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Runs when a record is loaded or created; the base init runs first so every flag set below
	 * overrides the superclass defaults.
	 */
	@Override
	public void init() throws MXException {
		super.init();
		try {
			String status = getString("STATUS");
			
			//Work Request 及資產/位置 在 QUEUED、INPROG、RESOLVED 狀態時鎖起來
			if ("QUEUED".equals(status) || "INPROG".equals(status) || "RESOLVED".equals(status)) {
				// changeStatus applies the same lock on status transitions, so this rule and that
				// one must be changed together.
				MboSetRemote F_WORK_REQUEST = getMboSet("F_WORK_REQUEST");
				MboSetRemote MULTIASSETLOCCI = getMboSet("MULTIASSETLOCCI");
				F_WORK_REQUEST.setFlag(MboConstants.READONLY, true);
				MULTIASSETLOCCI.setFlag(MboConstants.READONLY, true);
			}
			// A new record never accepts a typed cost number. An existing one keeps F_COSTNUM
			// editable only when F_TACASE or F_CAPCASE is set.
			if (isNew()) {
				setFieldFlag("F_COSTNUM", MboConstants.READONLY, true);
			} else {
				//成本編號 (非TA 且 非資本 才不需輸入)
				if (!getBoolean("F_TACASE") && !getBoolean("F_CAPCASE")) {
					setFieldFlag("F_COSTNUM", MboConstants.READONLY, true);
				}
			}
			
			// Example: with F_APPNAME empty and the record opened from the ENRQ application,
			// tmpAppName is ENRQ and the branch below applies.
			String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
			if (appNameList.contains(tmpAppName)) {
				this.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
				this.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
				this.setValueNull("PROBLEMCODE", 11L);
				
				if ("INSPTK".equals(tmpAppName)) { //巡檢流程狀態 NOTIFIED 鎖定資產/位置
					// Reads the logged-in user's PERSON row; getMbo(0) expects that row to exist,
					// because person.getString is called on it with no null check.
					MboSetRemote personset = this.getMboSet("person", "PERSON", "personid='"+getUserInfo().getPersonId()+"'");
					MboRemote person = personset.getMbo(0);   
					// Only users whose PERSON.TITLE is P04 lose edit rights on F_ENGINEER; add()
					// also fills the field with their own personid.
					if("P04".equals(person.getString("TITLE"))){
						this.setFieldFlag("F_ENGINEER", MboConstants.READONLY, true);
					}
					
					if ("NOTIFIED".equals(status)) {
						MboSetRemote MULTIASSETLOCCI = getMboSet("MULTIASSETLOCCI");
						MULTIASSETLOCCI.setFlag(MboConstants.READONLY, true);
					}
				} else if ("INSPRP".equals(tmpAppName)) {
					if ("NOTIFIED".equals(status)) {
						MboSetRemote MULTIASSETLOCCI = getMboSet("MULTIASSETLOCCI");
						MULTIASSETLOCCI.setFlag(MboConstants.READONLY, true);
					}
				}
			} else {	
				// For applications not in appNameList, the problem code is editable only when all
				// parts of the condition below hold; duplicate() tests the same condition and must
				// stay in step.
				setFieldFlag("F_DEPT", 128L, true);
				String location = getString("LOCATION");
				// These dotted names read through the LOCATION relationship. Each yields an empty
				// string when there is no location, which the equals("") tests below depend on.
				String locType = getString("LOCATION.TYPE");
				String classstructureId = getString("LOCATION.CLASSSTRUCTUREID");
				String wotype = getString("F_WORKTYPE");
				// Example: a PIPE location that has a classification, with work type INSP6 or a
				// type not starting with INSP, makes the problem code editable. The same location
				// with INSP3 clears and locks it.
				if (!location.equals("") && !classstructureId.equals("") && (locType.equals("PRODUCTION") || locType.equals("PIPE")) && (!wotype.startsWith("INSP") || wotype.equals("INSP6"))) {
					setFieldFlag("PROBLEMCODE", 128L, true);
					setFieldFlag("PROBLEMCODE", MboConstants.READONLY, false);
				} else {
					setFieldFlag("PROBLEMCODE", 128L, false);
					setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true);
					setValueNull("PROBLEMCODE", 11L);
				}
			}
		} catch (RemoteException e) {
			// A RemoteException is only printed, so init returns normally with whatever flags were
			// set before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * The superclass add runs first, so REPORTDATE already holds its default when it is copied to
	 * TARGETSTART and F_STOPSTART.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		this.setValue("SITEID", this.getInsertSite(), MboConstants.NOACCESSCHECK);
		this.setValue("REPORTEDBYID", getUserInfo().getLoginID(), MboConstants.NOACCESSCHECK);
		this.setValue("TARGETSTART", this.getString("REPORTDATE"), 11L);
		this.setValue("F_STOPSTART", this.getString("REPORTDATE"), 11L);
		
		String applicationName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? this.getThisMboSet().getApp() : this.getString("F_APPNAME");
		// Publishes the resolved name to the shared static field; this overwrites the value left
		// by any earlier add.
		CustSR.applicationName = applicationName;
		
		/*** ticketid 自動編號邏輯 ***/
		String ticketid = this.getTicketID(applicationName);
		// getTicketID returns null when no AUTOKEY row matches the key; TICKETID is then left null
		// rather than given a partial value.
		if (StringUtil.isEmpty(ticketid)) {
			this.setValueNull("TICKETID", 11L);
		} else {
			this.setValue("TICKETID", ticketid, 11L);
		}

		/*** 申請部門 給新值 ***/
		if (appNameList.contains(applicationName)) {
			// For the listed applications, the applying department defaults to the creator's
			// PERSON.F_DEPT, with the same one-row PERSON lookup as init.
			MboSetRemote personset = this.getMboSet("person", "PERSON", "personid='"+getUserInfo().getPersonId()+"'");
			MboRemote person = personset.getMbo(0);   
			this.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
		}
		
		if ("ENRQ".equals(applicationName)) {
			// TSE- is a placeholder. On APPROVED at site M70, changeStatus treats it like an empty
			// F_EOSNUM and replaces it with a generated case number.
			this.setValue("F_EOSNUM", "TSE-", 11L);
		} else if ("INSPTK".equals(applicationName)) { 
			MboSetRemote personset = this.getMboSet("person", "PERSON", "personid='"+getUserInfo().getPersonId()+"'");
			MboRemote person = personset.getMbo(0);   
			if ("P04".equals(person.getString("TITLE"))) {
				this.setValue("F_ENGINEER", person.getString("personid"), 11L);
				this.setFieldFlag("F_ENGINEER", MboConstants.READONLY, true);
			}
			// INSPTK and INSPRP set the identical fixed F_CC text, so a change to one list should
			// be made in both branches.
			this.setValue("F_CC", "廠長、煉製副廠長、管理副廠長、主任工程師、工安組經理、修護組經理、儀電組經理、煉製一組經理、煉製二組經理、煉製三組經理、煉製四組經理、陸運組經理、海運組組經理、公用組經理", 11L);
		} else if ("INSPRP".equals(applicationName)) { //handle F_CC
			this.setValue("F_CC", "廠長、煉製副廠長、管理副廠長、主任工程師、工安組經理、修護組經理、儀電組經理、煉製一組經理、煉製二組經理、煉製三組經理、煉製四組經理、陸運組經理、海運組組經理、公用組經理", 11L);
		} else if ("MOCRQ".equals(applicationName)) {
			MboSetRemote personset = this.getMboSet("person", "PERSON", "personid='"+getUserInfo().getPersonId()+"'");
			MboRemote person = personset.getMbo(0);
			// An MOC request's substitute defaults to the creator's PERSON.SUPERVISOR.
			this.setValue("ZZ_MOC_SUBSTITUTE", person.getString("SUPERVISOR"), MboConstants.NOACCESSCHECK);
		}
	}
	
	/**
	 * Builds the next ticket id. For listed applications it looks up prefix and autokey name in
	 * appNameSetting and first adds a row to a set of the object named by that key. For others it
	 * uses defaultAppNameSetting. It then reads SEED and prefix from the AUTOKEY row with that
	 * name, and returns null if there is none.
	 */
	public String getTicketID(String appName) throws RemoteException, MXException {
		String ticketid = null;
		String key = null;
		String prefix = null;
		MboSetRemote mboSet = null;
		// The contains test guarantees the loop finds a row, so key and prefix are never null when
		// the set below is opened.
		if (!StringUtil.isEmpty(appName) && appNameList.contains(appName)) {
			for (int i=0; i < appNameSetting.length; i++) {
				if (appNameSetting[i][0].equals(appName)) {
					key = appNameSetting[i][2];
					prefix = appNameSetting[i][1];
					break;
				}
			}
			
			// The key doubles as the object name and the column in the where clause. For example,
			// INSPTK opens object F_INSPTKID with the filter F_INSPTKID=~NOTHING~.
			mboSet = this.getMboSet("$" + key, key, key + "=~NOTHING~");
			if (mboSet == null) {
				throw new MXException("【自動編號錯誤】\n", " 此 TicketId 需配置對應的 Mbo 及 AutoKey !!") {
					private static final long serialVersionUID = 1L;};
			}
			// This add on the throwaway set runs before the AUTOKEY read below, so SEED is read
			// after any autokey assignment that the add triggers.
			mboSet.add();
		} else {
			prefix = defaultAppNameSetting[1];
			key = defaultAppNameSetting[2];
		}
			
		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY", "AUTOKEYNAME='" + key + "'");
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			long seed = autokeyRemote.getLong("SEED");
			String autoPrefix = autokeyRemote.getString("prefix");
			// A non-empty prefix on the AUTOKEY row overrides the table prefix. The seed is
			// formatted by StringUtil.formatDigit with width 8 and appended.
			ticketid = (StringUtil.isEmpty(autoPrefix) ? prefix : autoPrefix) + StringUtil.formatDigit(seed, 8);
		}
		return ticketid;	
	}
	
	/**
	 * Normalizes the class and F_APPNAME, applies application-specific checks, and throws before
	 * super.save when a rule fails, so a rejected record leaves nothing saved by this method.
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
		if ("ENRQ".equals(tmpAppName)) {
			// On the first save F_APPNAME is still empty, so it is stamped and the class forced.
			// Later saves only rewrite class when it has drifted from ENRQ. The read-only flag on
			// class is cleared before each write.
			if (StringUtil.isEmpty(this.getString("F_APPNAME"))) {
				this.setValue("F_APPNAME", "ENRQ");
				this.setFieldFlag("class", MboConstants.READONLY, false);
				this.setValue("class", "ENRQ", MboConstants.NOACCESSCHECK);
			} else {
				if ("ENRQ".equals(tmpAppName) && !"ENRQ".equals(this.getString("class"))) {
					this.setFieldFlag("class", MboConstants.READONLY, false);
					this.setValue("class", "ENRQ", MboConstants.NOACCESSCHECK);
				}
			}
		} else if ("MOCRQ".equals(tmpAppName)) {
			// Set when an MOC record still carries class ZZ_REPNIKRQ. Its class is switched to
			// MOCRQ and the day-count checks below are skipped for this save.
			boolean isZZ_MOC_REPNIKRQ = false;
			if (StringUtil.isEmpty(this.getString("F_APPNAME"))) {
				this.setValue("F_APPNAME", "MOCRQ");
				this.setFieldFlag("class", MboConstants.READONLY, false);
				this.setValue("class", "MOCRQ", MboConstants.NOACCESSCHECK);
			} else {
				// Unlike the other class rewrites, this one does not clear the read-only flag on
				// class first.
				if ("MOCRQ".equals(tmpAppName) && "ZZ_REPNIKRQ".equals(this.getString("class"))) {
					isZZ_MOC_REPNIKRQ = true;
					this.setValue("class", "MOCRQ", MboConstants.NOACCESSCHECK);
				} else if ("MOCRQ".equals(tmpAppName) && !"MOCRQ".equals(this.getString("class"))) {
					this.setFieldFlag("class", MboConstants.READONLY, false);
					this.setValue("class", "MOCRQ", MboConstants.NOACCESSCHECK);
				}
			}
			
			/*** MOC 案號不能重複 ***/
			String ticketid = this.getString("TICKETID");
			String mocNum = this.getString("F_MOCNUM");
			if(!StringUtil.isEmpty(mocNum)) {
				// Rejects the save when another ticket whose id starts with M, the prefix that
				// appNameSetting gives MOCRQ and ZZ_LKCHG, already has this F_MOCNUM. The
				// ticketid!= term keeps the record from matching itself.
				SqlFormat mocSqf = new SqlFormat(this, " F_MOCNUM=:1 and ticketid!=:2 and ticketid like 'M%' ");
				mocSqf.setObject(1, "SR", "F_MOCNUM", mocNum);
				mocSqf.setObject(2, "SR", "TICKETID", ticketid);
				MboSetRemote tempMboSet = this.getMboSet("$SR", "SR", mocSqf.format());
				if (!tempMboSet.isEmpty()) {
					throw new MXApplicationException(" ", " MOC案號已重複，無法儲存！");
				}
			}
			
			if (!isZZ_MOC_REPNIKRQ) {
				// Temporary change: the day counts are checked only when F_RESTOREDATE is empty.
				// With ZZ_MOC_ISLKCHG set, only a null count or one above 720 is rejected.
				// Otherwise the count must be 1 to 183; for example, 200 is rejected unless
				// ZZ_MOC_ISLKCHG is set.
				if (this.getBoolean("F_ISTEMP")) { //暫時性 
					MboValue resDaysMv = this.getMboValue("ZZ_MOC_RESTOREDAYS");
					Date restoreDate = this.getDate("F_RESTOREDATE");
					if (restoreDate == null) { //克漏
						if ( this.getBoolean("ZZ_MOC_ISLKCHG")) {
							if (resDaysMv.isNull() || resDaysMv.getInt() > 720) {
								Object[] params = { "克漏，預定恢復日期未填寫或超過２年。" };
								throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
							}
						} else {
							if (resDaysMv.isNull()) {
								Object[] params = { "暫時性變更，恢復所需天數 為必填。" };
								throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
							}
							if (resDaysMv.getInt() <= 0) {
								Object[] params = { "暫時性變更，恢復所需天數 須為正整數" };
								throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
							}
							if (resDaysMv.getInt() > 183) {
								Object[] params = { "暫時性變更，恢復所需天數 最多為半年(183天)。" };
								throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
							}
						}
					}
					// Only one of the two day counts is kept. A temporary change always clears the
					// permanent completion days, whether or not the checks above ran.
					this.setValueNull("ZZ_MOC_PRECOMPDAYS");
				} else { //永久性 
					// Permanent change: when F_PERCOMPDATE is empty the completion days must be 1
					// to 1095. Afterwards the restore days are always cleared.
					MboValue preDaysMv = this.getMboValue("ZZ_MOC_PRECOMPDAYS");
					Date compDate = this.getDate("F_PERCOMPDATE");
					if (compDate == null) {
						if (preDaysMv.isNull()) {
							Object[] params = { "永久性變更，完成所需天數 為必填。" };
							throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
						}
						if (preDaysMv.getInt() <= 0) {
							Object[] params = { "永久性變更，完成所需天數 須為正整數" };
							throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
						}
						if (preDaysMv.getInt() > 1095) {
							Object[] params = { "永久性變更，完成所需天數 最多為３年。" };
							throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
						}
					}
					this.setValueNull("ZZ_MOC_RESTOREDAYS");
				}
			}
		} else if ("ZZ_LKCHG".equals(tmpAppName)) {
			// ZZ_LKCHG is checked only when both F_ISTEMP and ZZ_MOC_ISLKCHG are set, with the 1
			// to 183 range. This branch does not stamp F_APPNAME or class.
			if (getBoolean("F_ISTEMP") && getBoolean("ZZ_MOC_ISLKCHG")) { //tab2 克漏 的判斷
				MboValue resDaysMv = this.getMboValue("ZZ_MOC_RESTOREDAYS");
				if (resDaysMv.isNull()) {
					Object[] params = { "克漏(暫時性變更)，恢復所需天數 為必填。" };
					throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
				}
				if (resDaysMv.getInt() <= 0) {
					Object[] params = { "克漏(暫時性變更)，恢復所需天數 須為正整數" };
					throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
				}
				if (resDaysMv.getInt() > 183) {
					Object[] params = { "克漏(暫時性變更)，恢復所需天數 最多為半年(183天)。" };
					throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
				}
			} 
		} else if("INSPTK".equals(tmpAppName)) {
			if (StringUtil.isEmpty(this.getString("F_APPNAME"))) {
				this.setValue("F_APPNAME", "INSPTK");
				this.setFieldFlag("class", MboConstants.READONLY, false);
				this.setValue("class", "INSPTK", MboConstants.NOACCESSCHECK);
			} else {
				if ("INSPTK".equals(tmpAppName) && !"INSPTK".equals(this.getString("class"))) {
					this.setFieldFlag("class", MboConstants.READONLY, false);
					this.setValue("class", "INSPTK", MboConstants.NOACCESSCHECK);
				}
			}
		} else if("INSPRP".equals(tmpAppName)) {
			if (StringUtil.isEmpty(this.getString("F_APPNAME"))) {
				this.setValue("F_APPNAME", "INSPRP");
				this.setFieldFlag("class", MboConstants.READONLY, false);
				this.setValue("class", "INSPRP", MboConstants.NOACCESSCHECK);
			} else {
				if ("INSPRP".equals(tmpAppName) && !"INSPRP".equals(this.getString("class"))) {
					this.setFieldFlag("class", MboConstants.READONLY, false);
					this.setValue("class", "INSPRP", MboConstants.NOACCESSCHECK);
				}
			}
		} else {
			
			// Reached for plain SR and for listed applications without their own branch, such as
			// ZZ_REPNIKRQ. The empty block skips cost numbering for children of an asset-status
			// record, for listed applications, and for TA or capital cases.
			MboRemote remote = getOwner();
			if ((remote instanceof CustF_AssetStatus) || appNameList.contains(tmpAppName)|| this.getBoolean("F_TACASE") || this.getBoolean("F_CAPCASE")) {
				
			} else {
				// Matches a stored row with this ticket id and the same cost center, type and
				// cost. A new record, or one whose costing fields changed, finds none and gets a
				// fresh F_COSTNUM.
				SqlFormat sameSqf = new SqlFormat(this, "TICKETID=:1 AND F_COSTCENTER=:2 AND F_COSTTYPE=:3 AND F_COST=:4");
				sameSqf.setObject(1, "SR", "TICKETID", this.getString("TICKETID"));
				sameSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
				sameSqf.setObject(3, "SR", "F_COSTTYPE", this.getString("F_COSTTYPE"));
				sameSqf.setObject(4, "SR", "F_COST", this.getString("F_COST"));
				MboSetRemote checkSameSR = getMboSet("$SR", "SR", sameSqf.format());	
				if (checkSameSR.isEmpty()) {				
					if("M70".equals(this.getString("siteid"))){//自動帶成本編號
						int costNo=0;
						// Takes the single character at index 2 of REPORTDATE formatted by
						// FDateUtil with pattern yyyMMdd. For a formatted value such as 1130517
						// that is 3, which becomes position 8 of the cost number.
						String year = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(2, 3);
	
						SqlFormat srCostSqf = new SqlFormat(this, "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:1 AND SUBSTRING(F_COSTNUM,8,1)='"+year+"'"+" AND SUBSTRING(F_COSTNUM,9,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM SR WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:2 AND SUBSTRING(F_COSTNUM,8,1)='"+year+"')");
						srCostSqf.setObject(1, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						srCostSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						MboSetRemote srSet = this.getMboSet("$SR", "SR", srCostSqf.format());
						// The same search on WORKORDER, so SRs and work orders share one sequence
						// per cost center and year.
						SqlFormat woCostSqf = new SqlFormat(this, "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:1 AND SUBSTRING(F_COSTNUM,8,1)='"+year+"' "+" AND SUBSTRING(F_COSTNUM,9,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM WORKORDER WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:2 AND SUBSTRING(F_COSTNUM,8,1)='"+year+"')");
						woCostSqf.setObject(1, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						woCostSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						MboSetRemote woSet = this.getMboSet("$WO", "WORKORDER", woCostSqf.format());
						if(srSet.isEmpty()){
							woSet.isEmpty();
						}
						if (!srSet.isEmpty()) {
							// Sorting descending and resetting makes getMbo(0) the highest match.
							// Java substring(8) starts at the ninth character, matching SQL
							// position 9.
							srSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
							srSet.reset();
							MboRemote mbo = srSet.getMbo(0);	
							costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
						}
	
						if (!woSet.isEmpty()) {
							woSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
							woSet.reset();
							MboRemote mbo = woSet.getMbo(0);	
							// Keeps the larger of the SR and work-order maxima. Example: SR
							// highest 41 and work order highest 45 give costNo 45, then 46 after
							// the increment.
							if(Integer.parseInt(mbo.getString("F_COSTNUM").substring(8))>costNo){
								costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
							}
						}
						// When neither table has a match, costNo stays 0 and the first number for
						// the center and year uses sequence 1.
						costNo = costNo+1;
						// Requires F_COSTTYPE to have at least 1 character and F_COST at least 2;
						// shorter values make substring throw and stop the save. The sequence is
						// formatted by formatDigit with width 4.
						String costNum = this.getString("F_COSTTYPE").substring(0, 1) + this.getString("F_COSTCENTER") + this.getString("F_COST").substring(0, 2) + year + StringUtil.formatDigit(String.valueOf(costNo), 4);
						this.setValue("F_COSTNUM", costNum, 11L);
					}
				}
			}
			
			// A new SR created from another SR copies that SR's stored fields through setSRfromSR.
			if ("SR".equals(this.getString("ORIGRECORDCLASS")) && isNew()) {
				String ticketId = this.getString("ORIGRECORDID");
				if (!"".equals(ticketId) && (ticketId != null)) {
					setSRfromSR(ticketId, "EN");
				}
			}
			
			// A stop end needs a stop start that is not after it; otherwise the save is refused
			// with one of two sr messages.
			if (this.getDate("F_STOPEND") != null) {
				if (this.getDate("F_STOPSTART") == null) {
					throw new MXApplicationException("sr", "ISO1TimeIsEmpty");
				} else if (this.getDate("F_STOPSTART").after(this.getDate("F_STOPEND"))) {
					throw new MXApplicationException("sr", "ISO1ISO6TimeInvalid");
				}
			}
			
			// Only an existing record has database values to compare against, so new records skip
			// the asset-status date sync.
			if (!isNew()) {
				updateF_ASSETSTATUS();
			}
			
			// When SUPERVISOR is blank, it is filled from the planner's PERSON.SUPERVISOR; a
			// planner without a PERSON row or without a supervisor leaves it blank.
			String planner = this.getString("F_PLANNER");
			String supervisor = this.getString("SUPERVISOR");
			if (planner != null && !planner.equals("")) {
				if (supervisor == null || supervisor.equals("")) {
					SqlFormat plannerSqf = new SqlFormat(this, "PERSONID=:1");
					plannerSqf.setObject(1, "PERSON", "PERSONID", planner);
					MboSetRemote personSet = this.getMboSet("$PLANNER", "PERSON", plannerSqf.format());
					if (!personSet.isEmpty()) {
						supervisor = personSet.getMbo(0).getString("SUPERVISOR");
						if (supervisor != null && !supervisor.equals("")) {
							this.setValue("SUPERVISOR", supervisor, 11L);
						}
					}
				}
			}
		}
		
		// Both names are empty only when F_APPNAME is empty and the set reports no application.
		// The record then defaults to SR for both F_APPNAME and class.
		if (StringUtil.isEmpty(this.getString("F_APPNAME")) && StringUtil.isEmpty(tmpAppName)) {
			this.setValue("F_APPNAME", "SR");
			this.setValue("class", "SR", MboConstants.NOACCESSCHECK);
		}
		
		// The superclass save runs last, so every value set above is part of the same save.
		super.save();
	}
	
	/**
	 * Copies planning, priority, cost, stop-date, EN and MOC fields from the SR with the given
	 * ticket id. When no SR matches, nothing changes.
	 */
	private void setSRfromSR(String ticketid, String fAppName) throws MXException,
			RemoteException {
		SqlFormat ticketSqf = new SqlFormat(this, "ticketid=:1");
		ticketSqf.setObject(1, "SR", "TICKETID", ticketid);
		// The source is read from the database by ticket id, so unsaved edits on an in-memory
		// source object are not seen.
		MboSetRemote ticketSet = this.getMboSet("$SR", "SR", ticketSqf.format());

		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);

			if (fAppName == null) {
				fAppName = ticketRemote.getString("F_APPNAME");
			}
			
			//TA影本
			this.setValue("F_PLANT", ticketRemote.getString("F_PLANT"), 11L);
			this.setValue("F_DEPT", ticketRemote.getString("F_DEPT"), 11L);
			this.setValue("F_COSTCENTER", ticketRemote.getString("F_COSTCENTER"), 11L);
			this.setValue("F_WORKTYPE", ticketRemote.getString("F_WORKTYPE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGCFWNUM", ticketRemote.getString("F_PLUSGCFWNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("F_FAILINSP", ticketRemote.getString("F_FAILINSP"), MboConstants.NOACCESSCHECK);
			this.setValue("F_ASSETLOCPRIORITY", ticketRemote.getString("F_ASSETLOCPRIORITY"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGMATRIXINDEX", ticketRemote.getString("F_PLUSGMATRIXINDEX"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGMATRIXPRIOR", ticketRemote.getString("F_PLUSGMATRIXPRIOR"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGMPOVERRIDE", ticketRemote.getString("F_PLUSGMPOVERRIDE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGMPOVERRIDECOD", ticketRemote.getString("F_PLUSGMPOVERRIDECOD"), MboConstants.NOACCESSCHECK);
			this.setValue("F_JUSTIFYPRIORITY", ticketRemote.getString("F_JUSTIFYPRIORITY"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLUSGTGTDATEMOD", ticketRemote.getString("F_PLUSGTGTDATEMOD"), MboConstants.NOACCESSCHECK);
			this.setValue("PROBLEMCODE", ticketRemote.getString("PROBLEMCODE"), MboConstants.NOACCESSCHECK);
			
			// Set with default access, unlike the surrounding copies, so that field's normal
			// validation applies. F_PLUSGMATRIXINDEX and F_PLUSGMATRIXPRIOR copied above can be
			// overwritten below.
			this.setValue("F_PLUSGRFWNUM", ticketRemote.getString("F_PLUSGRFWNUM"));
			FldF_PlusgRFWNum rfw = new FldF_PlusgRFWNum(this.getMboValue("F_PLUSGRFWNUM"));
			
			// The matrix priority stays editable only when both F_PLUSGRFWNUM and
			// F_ASSETLOCPRIORITY have values.
			if (this.getMboValue("F_PLUSGRFWNUM").isNull() || this.getMboValue("F_ASSETLOCPRIORITY").isNull())
				this.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, true);
			else
				this.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, false);
			
			// The helper built on F_PLUSGRFWNUM computes index, priority and finish date from this
			// record. A null result nulls the field instead of keeping the copied value.
			Integer matrixIndex = rfw.getMatrixIndex(this);
			if (matrixIndex != null) {
				this.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(), MboConstants.NOACCESSCHECK);
			} else {
				this.setValueNull("F_PLUSGMATRIXINDEX", MboConstants.NOACCESSCHECK);
			}
			Integer matrixPriority = rfw.getMatrixPriority(this);
			// With a priority, TARGETFINISH is taken from the helper and F_PLUSGTGTDATEMOD is
			// reset to false. Without one, the priority override flag is cleared.
			if (matrixPriority != null) {
				this.setValue("F_PLUSGMATRIXPRIOR", matrixPriority.intValue(), 3L);
				this.setValue("TARGETFINISH", rfw.getFinishDate(this), 11L);
				this.setValue("F_PLUSGTGTDATEMOD", false, 11L);
			} else {
				this.setValueNull("F_PLUSGMATRIXPRIOR", MboConstants.NOACCESSCHECK);
				this.setValue("F_PLUSGMPOVERRIDE", false, MboConstants.NOACCESSCHECK);
			}
			this.setValue("F_PLANNER", ticketRemote.getString("F_PLANNER"), 11L);
			this.setValue("F_STOPSTART", ticketRemote.getString("F_STOPSTART"), 11L);
			this.setValue("F_STOPEND", ticketRemote.getString("F_STOPEND"), 11L);
			MboSetRemote sourceSet = ticketRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = this.getMboSet("F_WORK_REQUEST");

			// Adds one F_WORK_REQUEST row per source row, keyed by WORK_REQUESTID; rows already
			// present on the target are left in place.
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
			}
			this.setValue("F_TACASE", ticketRemote.getString("F_TACASE"), MboConstants.NOACCESSCHECK);
			
			//EN影本
			this.setValue("F_EOSNUM", ticketRemote.getString("F_EOSNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("F_COSTTYPE", ticketRemote.getString("F_COSTTYPE"), MboConstants.NOACCESSCHECK);

			//MOC影本
			this.setValue("F_MOCNUM", ticketRemote.getString("F_MOCNUM"), MboConstants.NOACCESSCHECK);
		}
	}


	
	/**
	 * Creates the copy through the superclass, then makes the current user its reporter and
	 * affected person. It also reloads fields from this SR's stored row and recomputes cost number
	 * and problem-code flags for the copy.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {		
		CustSR newMboRemote = (CustSR)super.duplicate();
		newMboRemote.setValue("REPORTEDBY", getUserInfo().getLoginID(), MboConstants.NOACCESSCHECK);
		newMboRemote.setValue("REPORTEDBYID", getUserInfo().getLoginID(), MboConstants.NOACCESSCHECK);
		newMboRemote.setValue("REPORTEDBYNAME", getUserInfo().getDisplayName(), MboConstants.NOACCESSCHECK);
		newMboRemote.setValue("AFFECTEDPERSON", getUserInfo().getLoginID(), MboConstants.NOACCESSCHECK);
		newMboRemote.setValue("AFFECTEDPERSONID", getUserInfo().getLoginID(), 11L);
		newMboRemote.setValue("AFFECTEDUSERNAME", getUserInfo().getDisplayName(), 11L);
		
		String ticketid = getString("TICKETID");
		// Passing null makes setSRfromSR take its application from the source row. The lookup uses
		// this record's saved TICKETID.
		newMboRemote.setSRfromSR(ticketid,null);
		
		String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
		// Cost numbering on copy applies only outside ENRQ, MOCRQ, INSPTK and INSPRP, and only
		// when the record is neither a TA nor a capital case.
		if (!"ENRQ".equalsIgnoreCase(getThisMboSet().getApp()) && !"MOCRQ".equalsIgnoreCase(tmpAppName) && !"INSPTK".equalsIgnoreCase(tmpAppName) && !"INSPRP".equalsIgnoreCase(tmpAppName)) { //自動帶成本編號
			if (!this.getBoolean("F_TACASE") && !this.getBoolean("F_CAPCASE")) {
				boolean newCostnum = false;
				MboRemote f_costnum1 = null;
				// Finds SR rows for this cost center whose number from position 8 to the end, read
				// as an integer, is the largest; the second query does the same on WORKORDER.
				SqlFormat srDupSqf = new SqlFormat(this, "F_COSTNUM in (select a.F_COSTNUM from (select * from sr where substring(F_COSTNUM,2,4)=:1)a where cast(SUBSTRING(a.F_COSTNUM,8,LEN(a.F_COSTNUM)-7) as int)="+
						"(select max(cast(SUBSTRING(c.F_COSTNUM,8,LEN(c.F_COSTNUM)-7) as int)) from (select * from sr where substring(F_COSTNUM,2,4)=:2)c))");
				srDupSqf.setObject(1, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
				srDupSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
				MboSetRemote f_sr = this.getMboSet("$f_sr", "SR", srDupSqf.format());
				SqlFormat woDupSqf = new SqlFormat(this, "F_COSTNUM in (select a.F_COSTNUM from (select * from workorder where substring(F_COSTNUM,2,4)=:1)a where cast(SUBSTRING(a.F_COSTNUM,8,LEN(a.F_COSTNUM)-7) as int)="+
						"(select max(cast(SUBSTRING(c.F_COSTNUM,8,LEN(c.F_COSTNUM)-7) as int)) from (select * from workorder where substring(F_COSTNUM,2,4)=:2)c))");
				woDupSqf.setObject(1, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
				woDupSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
				MboSetRemote f_wo = this.getMboSet("$f_wo", "WORKORDER", woDupSqf.format());
				// Chooses the row holding the higher sequence. When both tables have matches, the
				// comparison runs only at site M70; elsewhere f_costnum1 stays null.
				if(f_sr.count()>0&&f_wo.count()==0){
					f_costnum1 = f_sr.getMbo(0);
				}else if(f_sr.count()==0 && f_wo.count()>0){
					f_costnum1 = f_wo.getMbo(0);
				}else if(f_sr.count()>0){
					MboRemote f_srcostnum = f_sr.getMbo(0);
					MboRemote f_wocostnum = f_wo.getMbo(0);
					if("M70".equals(this.getString("siteid"))){
						int f_srcount = Integer.valueOf(f_srcostnum.getString("F_COSTNUM").substring(8, f_srcostnum.getString("F_COSTNUM").length()));
						int f_wocount = Integer.valueOf(f_wocostnum.getString("F_COSTNUM").substring(8, f_wocostnum.getString("F_COSTNUM").length()));
						if(f_srcount>f_wocount){
							f_costnum1 = f_sr.getMbo(0);
						}else{
							f_costnum1 = f_wo.getMbo(0);
						}
					}
				}
				// Only site M70 assigns the copy a new cost number. A date-format failure is
				// printed and leaves date null.
				if("M70".equals(this.getString("siteid"))){//自動帶成本編號
					String date = null;
					try {
						date = FDateUtil.formatDateToString(this.getDate("REPORTDATE"), "yyyMMdd").substring(2, 3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					newMboRemote.setFieldFlag("F_COSTNUM", MboConstants.READONLY, false);
					// The copy is renumbered only when exactly one stored SR has this record's
					// F_COSTNUM and TICKETID, that is, when the source's number is saved.
					SqlFormat conumSqf = new SqlFormat(this, "F_COSTNUM=:1 and ticketid=:2");
					conumSqf.setObject(1, "SR", "F_COSTNUM", this.getString("F_COSTNUM"));
					conumSqf.setObject(2, "SR", "TICKETID", this.getString("TICKETID"));
					MboSetRemote conum1 = this.getMboSet("$f_sr1", "SR", conumSqf.format());
					int costnum1 = conum1.count();
					if(costnum1==1){
						// This count is limited to SR rows for this cost center whose position 8
						// equals the year character, taking the sequence from position 9.
						SqlFormat yearSqf = new SqlFormat(this, "F_COSTNUM in (select a.F_COSTNUM from (select * from sr where substring(F_COSTNUM,2,4)=:1 and substring(F_COSTNUM,8,1)='"+date+"')a where " +
								"cast(SUBSTRING(a.F_COSTNUM,9,LEN(a.F_COSTNUM)-8) as int)=(select max(cast(SUBSTRING(c.F_COSTNUM,9,LEN(c.F_COSTNUM)-8) as int)) from (select * from sr where substring(F_COSTNUM,2,4)=:2 and substring(F_COSTNUM,8,1)='"+date+"')c))");
						yearSqf.setObject(1, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						yearSqf.setObject(2, "SR", "F_COSTCENTER", this.getString("F_COSTCENTER"));
						f_sr = this.getMboSet("$f_sr", "SR", yearSqf.format());
						// Reads the current maximum sequence after the eighth character, or 0 when
						// there is no match.
						int f_srcount1 = f_sr.isEmpty() ? 0 : Integer.valueOf(f_sr.getMbo(0).getString("F_COSTNUM").substring(8, f_sr.getMbo(0).getString("F_COSTNUM").length()));
						// Pads the next value to four digits by hand. Example: 8 gives 0009, 9
						// gives 0010, 99 gives 0100 and 999 gives 1000; above 999 there is no
						// padding.
						if (f_srcount1 >= 0 && f_srcount1 < 9) {
							newMboRemote.setValue("F_COSTNUM", this.getString("F_COSTTYPE").substring(0, 1) + this.getString("F_COSTCENTER") + this.getString("F_COST").substring(0, 2) + date + "000"+(f_srcount1+1), MboConstants.NOACCESSCHECK);
						}
						if (f_srcount1 >= 9 && f_srcount1 < 99) {
							newMboRemote.setValue("F_COSTNUM", this.getString("F_COSTTYPE").substring(0, 1) + this.getString("F_COSTCENTER") + this.getString("F_COST").substring(0, 2) + date + "00"+(f_srcount1+1), MboConstants.NOACCESSCHECK);
						}
						if (f_srcount1 >= 99 && f_srcount1 < 999) {
							newMboRemote.setValue("F_COSTNUM", this.getString("F_COSTTYPE").substring(0, 1) + this.getString("F_COSTCENTER") + this.getString("F_COST").substring(0, 2) + date + "0"+(f_srcount1+1), MboConstants.NOACCESSCHECK);
						}
						if (f_srcount1 >= 999) {
							newMboRemote.setValue("F_COSTNUM", this.getString("F_COSTTYPE").substring(0, 1) + this.getString("F_COSTCENTER") + this.getString("F_COST").substring(0, 2) + date+ (f_srcount1+1), MboConstants.NOACCESSCHECK);
						}
						// The generated number is locked again on the copy, matching how init
						// treats new records.
						newMboRemote.setFieldFlag("F_COSTNUM", MboConstants.READONLY, true);
					}
				}
			}
		}
		
		
		// The type and classification first come through the F_LOCATION relationship. A direct
		// LOCATIONS lookup by code then replaces them when a row is found.
		String location = this.getString("LOCATION");
		String locType = this.getString("F_LOCATION.TYPE");
		String classstructureId =  this.getString("F_LOCATION.CLASSSTRUCTUREID");
		String wotype = this.getString("F_WORKTYPE");
		
		SqlFormat locSqf = new SqlFormat(this, "location=:1 ");
		locSqf.setObject(1, "LOCATIONS", "LOCATION", location);
		MboSetRemote locMboSet = this.getMboSet("$LOCATIONS", "LOCATIONS", locSqf.format());
		
		if (!locMboSet.isEmpty()) {
			MboRemote locMbo = locMboSet.getMbo(0);
			locType = locMbo.getString("TYPE");
			classstructureId = locMbo.getString("CLASSSTRUCTUREID");
		}
		
		// Same condition as init: a PRODUCTION or PIPE location that has a classification, with a
		// work type that does not start with INSP or is INSP6, makes the problem code required and
		// editable.
		if (!location.equals("") && !classstructureId.equals("") && (locType.equals("PRODUCTION") || locType.equals("PIPE")) && (!wotype.startsWith("INSP") || wotype.equals("INSP6"))) {
			newMboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, true);
			newMboRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, false);
		} else {
			newMboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
			newMboRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true);
			newMboRemote.setValueNull("PROBLEMCODE", 11L);
		}
		
		// Any copy whose stored F_APPNAME is not SR ends with the problem code not required,
		// whatever the condition above decided.
		if (!"SR".equals(this.getString("F_APPNAME"))) {
			newMboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		}
		
		
		// An MOC copy starts without a case number, so save's uniqueness check and numbering on
		// approval apply to it afresh.
		if ("MOCRQ".equals(tmpAppName)) {
			newMboRemote.setValueNull("F_MOCNUM", 11L);
		}
		
		return newMboRemote;
	}
	//更新資產狀態說明 日期
	private void updateF_ASSETSTATUS() throws MXException, RemoteException {
		// Compares the current F_STOPSTART and F_STOPEND with their database values. A change in
		// either is pushed to ISO1 or ISO6 on each F_ASSETSTATUS row whose srnum equals this
		// ticket id.
		Boolean haveChangeISO1 = false;
		Boolean haveChangeISO6 = false;
		//Check is change Date
		if (this.getDate("F_STOPSTART") == null) {
			if (this.getDatabaseValue("F_STOPSTART") != null) {
				haveChangeISO1 = true;
			}
		} else {
			if (!this.getDate("F_STOPSTART").equals(this.getDatabaseValue("F_STOPSTART"))) {
				haveChangeISO1 = true;
			}
		}
		
		if (this.getDate("F_STOPEND") == null) {
			if (this.getDatabaseValue("F_STOPEND") != null) {
				haveChangeISO6 = true;
			}
		} else {
			if (!this.getDate("F_STOPEND").equals(this.getDatabaseValue("F_STOPEND"))) {
				haveChangeISO6 = true;
			}
		}
		// Both flags are computed before this test, so the non-short-circuit | behaves the same as
		// ||.
		if (haveChangeISO1 | haveChangeISO6) {
			// Each matching row gets only the column whose date changed, and a cleared date is
			// written as null.
			SqlFormat statusSqf = new SqlFormat(this, "srnum=:1");
			statusSqf.setObject(1, "SR", "TICKETID", this.getString("TICKETID"));
			MboSetRemote fAssetStatusSet = this.getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS", statusSqf.format());
			if (!fAssetStatusSet.isEmpty()) {
				for(int i=0; i < fAssetStatusSet.count(); i++) {
					MboRemote fAssetStatus = fAssetStatusSet.getMbo(i);
					if (haveChangeISO1) {
						fAssetStatus.setValue("ISO1", this.getDate("F_STOPSTART"));
					}
					if (haveChangeISO6) {
						fAssetStatus.setValue("ISO6", this.getDate("F_STOPEND"));
					}
				}
			}
		}
	}
	
	/**
	 * Export report to pdf format.
	 * 
	 * @param reportName 
	 * @param reportOutputFileName
	 * @param printerName 
	 */
	public void exportReport2PDF(String reportName, String reportOutputFileName, String printerName) {
		// Runs the named BIRT report for this ticket as a fixed user with zh-TW locale and
		// Asia/Taipei time zone, writes the PDF, then sends it to printFile. Any exception is
		// printed and swallowed, so callers get no failure signal.
		try {
			MXServer mxServer = MXServer.getMXServer();
			SecurityService securityServiceRemote = (SecurityService) mxServer.lookup("SECURITY");
			
			// authenticate user
			UserInfo reportScheduledUserInfo = securityServiceRemote.authenticateUser("maxadmin", true);
			
			// set user attributes
			reportScheduledUserInfo.setLocale(new Locale("zh", "TW", "")); // zh-TW	
			reportScheduledUserInfo.setTimeZone("Asia/Taipei");
			reportScheduledUserInfo.setLangCode("zh");

			// The report receives a single parameter, ticketid, holding this record's TICKETID.
			ReportParameterData parameterData = new ReportParameterData();

			parameterData.addParameter("ticketid", this.getString("TICKETID")); // SR Ticketid

			HashMap additionalInfoMap = new HashMap();

			// The usage-log notifier carries the report user's info and reaches runReport through
			// additionalInfoMap under the key USAGELOGNOTIFIER.
			ScheduledReportUsageLogNotifier sReportUsageLogNotifier = new ScheduledReportUsageLogNotifier();

			sReportUsageLogNotifier.setUserInfo(reportScheduledUserInfo);

			additionalInfoMap.put("USAGELOGNOTIFIER", sReportUsageLogNotifier);

			ReportAdminService reportAdminService = (ReportAdminService) mxServer.lookup("BIRTREPORT");

			// A unique temporary folder is created under the report runtime location before the
			// run.
			String tempRunFolder = ReportRuntimeTempLocation.getReportsLocation();

			ReportAdminService.createUniqueTempFolder(tempRunFolder);

			String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp(): this.getString("F_APPNAME");
			// The resolved application name tells runReport which application the report belongs
			// to, and the output comes back as PDF bytes.
			byte[] reportOutput = reportAdminService.runReport(reportScheduledUserInfo, reportName, tmpAppName, parameterData, reportOutputFileName, "pdf",additionalInfoMap);
						
			FileOutputStream fos = null;

			// The file goes to the root of drive C under the given output name, so a name that is
			// already present is overwritten.
			String saveFileName = "c:\\"+ reportOutputFileName;
		
			fos = new FileOutputStream(saveFileName);
			
			fos.write(reportOutput);
			fos.close();
			
			// Printing starts only after the stream is closed, so the external program receives a
			// complete file.
			printFile(saveFileName, printerName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts an external PDF reader at a fixed path with -t, file name and printer name.
	 * Runtime.exec does not wait for the process, and a launch failure is only printed.
	 */
	public void printFile(String filename, String printerName) throws MXException, RemoteException {

		try { 
			// arguments passed separately so file and printer names are not parsed by a shell
			Runtime.getRuntime().exec(new String[] {"c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe", "-t", filename, printerName}); 
        } catch (Exception e) { 			
        	e.printStackTrace();
        }
	}

	/**
	 * Checks the target status and sets flags, then calls the superclass with a status that may be
	 * remapped. Every check that throws runs before the superclass changes anything.
	 */
	@Override
	public void changeStatus(String status, Date theDate, String memo,
			long accessModifier) throws MXException, RemoteException {
		
		String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
		// Closing an MOC request requires ACTUALFINISH; the error names the field by its column
		// title.
		if ("MOCRQ".equals(tmpAppName) && status.equals("CLOSED") && this.getDate("ACTUALFINISH") == null) {
			Object[] params = { getMboValue("ACTUALFINISH").getColumnTitle() };
			throw new MXApplicationException("ticket", "emptyField", params);
		}
		// The four request applications never require F_DEPT or the problem code, and the problem
		// code is cleared on each status change.
		if ("ENRQ".equals(tmpAppName) || "MOCRQ".equals(tmpAppName) || "INSPTK".equals(tmpAppName) || "INSPRP".equals(tmpAppName)) {
			this.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
			this.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
			this.setValueNull("PROBLEMCODE", 11L);
		}
		
		// Unlike init, this also unlocks both child sets for any other status, so moving back out
		// of QUEUED, INPROG or RESOLVED makes them editable again.
		if (status.equals("QUEUED") || status.equals("INPROG") || status.equals("RESOLVED")) {
			MboSetRemote F_WORK_REQUEST = getMboSet("F_WORK_REQUEST");
			MboSetRemote MULTIASSETLOCCI = getMboSet("MULTIASSETLOCCI");
			F_WORK_REQUEST.setFlag(MboConstants.READONLY, true);
			MULTIASSETLOCCI.setFlag(MboConstants.READONLY, true);
		} else {
			MboSetRemote F_WORK_REQUEST = getMboSet("F_WORK_REQUEST");
			MboSetRemote MULTIASSETLOCCI = getMboSet("MULTIASSETLOCCI");
			F_WORK_REQUEST.setFlag(MboConstants.READONLY, false);
			MULTIASSETLOCCI.setFlag(MboConstants.READONLY, false);
		}
		
		// This block runs after the one above and sets MULTIASSETLOCCI's final flag. For example,
		// QUEUED in a plain SR leaves it editable while F_WORK_REQUEST stays locked; only NOTIFIED
		// in INSPTK or INSPRP locks it.
		if (status.equals("NOTIFIED") && "INSPTK".equals(tmpAppName)) { //巡檢流程狀態 NOTIFIED 鎖定資產/位置
			MboSetRemote MULTIASSETLOCCI2 = getMboSet("MULTIASSETLOCCI");
			MULTIASSETLOCCI2.setFlag(MboConstants.READONLY, true);
		}
		else if (status.equals("NOTIFIED") && "INSPRP".equals(tmpAppName)) {
			MboSetRemote MULTIASSETLOCCI2 = getMboSet("MULTIASSETLOCCI");
			MULTIASSETLOCCI2.setFlag(MboConstants.READONLY, true);
		} else {
			MboSetRemote MULTIASSETLOCCI2 = getMboSet("MULTIASSETLOCCI");
			MULTIASSETLOCCI2.setFlag(MboConstants.READONLY, false);
		}
			
		
		// Only the SR application can keep F_STOPEND required.
		if (!"SR".equals(tmpAppName)) {
			this.setFieldFlag("F_STOPEND", MboConstants.REQUIRED, false);
		}
		
		// Read before the superclass runs, so it is the status being left.
		String currentStatus = this.getString("STATUS");
		String siteid = this.getString("SITEID");
		//現修後關閉，須填"現修停機完成日期" 
		if (status.equals("CLOSED") && "SR".equals(this.getString("F_APPNAME"))) {
			if (isNull("F_STOPEND") && (!"CANCEL".equals(currentStatus) && !"RETURN".equals(currentStatus) && !"WOCANCEL".equals(currentStatus))) {
				Object[] params = { getMboValue("F_STOPEND").getColumnTitle() };
				throw new MXApplicationException("system", "null", params);
			}
		}
		//核准後，需產生MOC NUM
		if(status.equals("APPROVED") && "MOCRQ".equals(tmpAppName)) {
			// At M70 the MOC number is always replaced by getM70CaseNo. At other sites an existing
			// F_MOCNUM must already be present, or approval is refused.
			if ("M70".equals(siteid)) { //M70 自動帶案號
				String CaseNo = this.getM70CaseNo();
				this.setValue("F_MOCNUM", CaseNo, MboConstants.NOACCESSCHECK);
			}
			//如果MOC核准後還是沒有案號則紅字警告
			if (getString("F_MOCNUM")==null || "".equals(getString("F_MOCNUM"))) {
			Object[] params = { getMboValue("F_MOCNUM").getColumnTitle() };
			throw new MXApplicationException("system", "null", params);
			}
		}
		//EN核准後，產生案號並檢查部門及案號
		if(status.equals("APPROVED") && "ENRQ".equals(tmpAppName)) {
			// At M70 an EN number is generated only when F_EOSNUM is empty or still the TSE-
			// placeholder from add. Approval then requires both F_ENGDEPT and F_EOSNUM.
			if ( ("".equals(getString("F_EOSNUM")) ||"TSE-".equals(getString("F_EOSNUM"))) && "M70".equals(siteid)) { //M70 自動帶案號
				String CaseNo = this.getM70CaseNo();
				this.setValue("F_EOSNUM", CaseNo, MboConstants.NOACCESSCHECK);
			}
			//如果EN核准後沒有部門則紅字警告
			if (getString("F_ENGDEPT")==null || "".equals(getString("F_ENGDEPT"))) {
			Object[] params = { getMboValue("F_ENGDEPT").getColumnTitle() };
			throw new MXApplicationException("system", "null", params);
			}
			//如果EN核准後還是沒有案號則紅字警告
			if (getString("F_EOSNUM")==null || "".equals(getString("F_EOSNUM"))) {
			Object[] params = { getMboValue("F_EOSNUM").getColumnTitle() };
			throw new MXApplicationException("system", "null", params);
			}
			
		}
		
		
		/*現修pull with WO結案，自動帶出來*/

		// get parent WO
		MboRemote ownerMbo = this.getOwner();// parent
		
		// Auto set F_STOPEND
		try {
			// An SR under a work order that moves to COMP takes the work order's ACTFINISH into a
			// blank F_STOPEND; an existing value is kept.
			if (ownerMbo != null && ownerMbo.isBasedOn("WORKORDER")) {
				String actFinish = ownerMbo.getString("ACTFINISH");
				String f_stopend = this.getString("F_STOPEND");
				if (status.equals("COMP") && actFinish != null && !actFinish.equals("")) {
					if (f_stopend == null || f_stopend.equals("")) { // data is
																		// blank
						this.setValue("F_STOPEND", actFinish, 11L);
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// end:  Auto set F_STOPEND

		String effectiveStatus = status;
		// Example: an INPROG SR under an owner whose status is COMP, asked to go to COMP, is
		// passed to the superclass as RESOLVED.
		if ("COMP".equals(status) && "INPROG".equals(currentStatus) && ownerMbo != null && "COMP".equals(ownerMbo.getString("status"))) {
			effectiveStatus = "RESOLVED";
		}
		
		// Cancelling stops the first ZZ_WFINSTANCE workflow through WorkflowUtil.stopWf before the
		// status change.
		if ("CANCEL".equals(status)) { //SR狀態為[取消],則同時關閉[WORKFLOW]
			MboSetRemote wfinstanceMboSet = this.getMboSet("ZZ_WFINSTANCE");
			if (!wfinstanceMboSet.isEmpty()) {
				WorkflowUtil.stopWf(wfinstanceMboSet.getMbo(0), "取消狀態，自動關閉工作流");
			}
		}
		
		// The superclass receives effectiveStatus, not the requested status.
		super.changeStatus(effectiveStatus, theDate, memo, accessModifier);
	}
	
	//產生三段的案號
	private String getCaseNo() throws RemoteException, MXException {
		// Builds a three-part case number: for MOC, F_OWNERDEPT plus the first three formatted
		// date characters; for EN, TSE plus F_OWNERDEPT plus characters 1 to 2. A three-digit
		// sequence follows, one above the highest existing number with the same prefix.
		String CaseNo = null;
		String date = null;
		String filter = null;
		String oldCaseNo = null;
		String CaseNoName =null;
		String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
		// The SQL compares the first 7 characters for MOC and 9 for EN, so F_OWNERDEPT must be 4
		// characters for the prefix to match.
		if(("MOCRQ".equals(tmpAppName))){
			try {
				date = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(0, 3);
				oldCaseNo = this.getString("F_OWNERDEPT")+date;
				filter = "F_MOCNUM in (select a.F_MOCNUM from (select * from sr where substring(F_MOCNUM,1,7)='"+oldCaseNo+"')a where cast(right(a.F_MOCNUM,3) as int)="+
						 "(select max(cast(right(c.F_MOCNUM,3) as int)) from (select * from sr where substring(F_MOCNUM,1,7)='"+oldCaseNo+"')c))";
				CaseNoName = "F_MOCNUM";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(("ENRQ".equals(tmpAppName))){
			try {
				date = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(1, 3);
				oldCaseNo = "TSE"+this.getString("F_OWNERDEPT")+date;
				filter = "F_EOSNUM in (select a.F_EOSNUM from (select * from sr where substring(F_EOSNUM,1,9)='"+oldCaseNo+"')a where cast(right(a.F_EOSNUM,3) as int)="+
						 "(select max(cast(right(c.F_EOSNUM,3) as int)) from (select * from sr where substring(F_EOSNUM,1,9)='"+oldCaseNo+"')c))";
				CaseNoName = "F_EOSNUM";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The filter returns the stored rows whose last three digits are the highest for the
		// prefix; none means the sequence starts at 001.
		MboSetRemote f_sr = this.getMboSet("$f_sr", "SR", filter);
		int srcount = f_sr.count();
		if(srcount==0){
			CaseNo = oldCaseNo+"001";
		}else{
			MboRemote f_costnum = f_sr.getMbo(0);
			// The sequence is the last three characters of the matched number.
			int f_srcount = Integer.valueOf(f_costnum.getString(CaseNoName).substring(f_costnum.getString(CaseNoName).length()-3));
			if (f_srcount > 0 && f_srcount < 9) {
				CaseNo = oldCaseNo+"00"+(f_srcount+1);
			}
			if (f_srcount >= 9 && f_srcount < 99) {
				CaseNo = oldCaseNo+"0"+(f_srcount+1);
			}
			if (f_srcount >= 99 && f_srcount < 999) {
				CaseNo = oldCaseNo+(f_srcount+1);
			}
			// Values above 1000 are reduced by 999 until at most 1000; for example, 1005 becomes 6
			// and yields 007. A maximum of exactly 0 or 1000 matches no branch, and null is
			// returned.
			if (f_srcount > 1000) {
				while(f_srcount>1000){
					f_srcount = f_srcount-999;
				}
				if (f_srcount > 0 && f_srcount < 9) {
					CaseNo = oldCaseNo+"00"+(f_srcount+1);
				}
				if (f_srcount >= 9 && f_srcount < 99) {
					CaseNo = oldCaseNo+"0"+(f_srcount+1);
				}
				if (f_srcount >= 99 && f_srcount < 999) {
					CaseNo = oldCaseNo+(f_srcount+1);
				}
			}
		}
		return CaseNo;
	}
	
	
	//產生2段的案號
	private String getM70CaseNo() throws RemoteException, MXException {
		// Builds the M70 two-part case number: three formatted date characters, a three-digit
		// sequence, then F_OWNERDEPT appended.
		String CaseNo = null;
		String date = null;
		String filter = null;
		String CaseNoName =null;
		String tmpAppName = StringUtil.isEmpty(this.getString("F_APPNAME")) ? getThisMboSet().getApp() : this.getString("F_APPNAME");
		// Both filters take the rows with these three date characters whose SQL positions 4 to 6
		// hold the highest sequence.
		if(("MOCRQ".equals(tmpAppName))){
			try {
				date = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(0, 3);
				filter = "F_MOCNUM in (select a.F_MOCNUM from (select * from sr where substring(F_MOCNUM,1,3)='"+date+"')a where cast(substring(a.F_MOCNUM,4,3) as int)="+
						 "(select max(cast(substring(c.F_MOCNUM,4,3) as int)) from (select * from sr where substring(F_MOCNUM,1,3)='"+date+"')c))";
				CaseNoName = "F_MOCNUM";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(("ENRQ".equals(tmpAppName))){
			try {
				date = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(0, 3);
				filter = "F_EOSNUM in (select a.F_EOSNUM from (select * from sr where substring(F_EOSNUM,1,3)='"+date+"')a where cast(substring(a.F_EOSNUM,4,3) as int)="+
						 "(select max(cast(substring(c.F_EOSNUM,4,3) as int)) from (select * from sr where substring(F_EOSNUM,1,3)='"+date+"')c))";
				CaseNoName = "F_EOSNUM";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// No match gives sequence 001 for that date prefix.
		MboSetRemote f_sr = this.getMboSet("$f_sr", "SR", filter);
		int srcount = f_sr.count();
		if(srcount==0){
			CaseNo = date+"001"+this.getString("F_OWNERDEPT");
		}else{
			MboRemote f_costnum = f_sr.getMbo(0);
			// Java substring(3, 6) reads the same characters as SQL substring(...,4,3).
			int f_srcount = Integer.valueOf(f_costnum.getString(CaseNoName).substring(3, 6));
			if (f_srcount > 0 && f_srcount < 9) {
				CaseNo = date+"00"+(f_srcount+1)+this.getString("F_OWNERDEPT");
			}
			if (f_srcount >= 9 && f_srcount < 99) {
				CaseNo = date+"0"+(f_srcount+1)+this.getString("F_OWNERDEPT");
			}
			// Example: a maximum of 41 gives 042; 999 gives 1000, a four-digit sequence. A maximum
			// of 0 matches no branch, and null is returned.
			if (f_srcount >= 99) {
				CaseNo = date+(f_srcount+1)+this.getString("F_OWNERDEPT");
			}
		}
		return CaseNo;
	}
	
	/**
	 * Adds one F_WORK_REQUEST row for each selected row of the source set. It copies the source
	 * VALUE into WORK_REQUESTID and stamps owner id and table with this ticket id and SR.
	 */
	public void copyWorkRequest(MboSetRemote sourceSets) throws MXException, RemoteException {
		String s0, s1;
		s0 = "SR";
		s1 = this.getString("ticketid");
		// Only rows selected in the source set are copied, and they are added alongside any rows
		// already present.
		Vector vec = sourceSets.getSelection();	
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		for (int i = 0; i < vec.size(); i++) {			
			MboRemote source = (MboRemote) vec.get(i);
			MboRemote target = targetSets.add();
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}	
	}
}
