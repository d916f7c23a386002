/*
 * Scheduled task that finds stalled or nearly due MOC requests in the SR table and emails
 * reminders about each one. cronAction opens one DBShortcut with the system user's connection key
 * and passes it to five notify methods in a fixed order, then closes it. Each notify method runs
 * one SQL query, loops over the rows, and builds an HTML mail body and a plain-text log line. It
 * sends them through EMailNotification, with the comm log tied to the ticket uid. Both
 * workflow-stall steps hand their rows to notifyEmail, which chooses supervisor recipients from
 * the manager flag and the day count.
 */
package cpc.app.crontask;

import cpc.app.email.EMailNotification;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.mbo.DBShortcut;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * Keeps no fields, so no state carries between runs; the open DBShortcut is the only thing the
 * notify methods share.
 */
public class CustMocNotifyCronTask extends SimpleCronTask {

	/**
	 * Entry point the SimpleCronTask framework calls on each scheduled run; everything else in the
	 * class is private and reached only from here.
	 */
	@Override
	public void cronAction() {
		ConnectionKey conKey = null;
		DBShortcut dbs = null;

		try {
			// Uses the server's system user, so the queries run with no logged-in session behind
			// them.
			conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();

			dbs = new DBShortcut();
			// The connection must be open before any notify call, because all five steps query
			// through this same DBShortcut.
			dbs.connect(conKey);

			//系統> 7天未填人員再推進時，發email通知
			this.notifyStep1(dbs);		//步驟一未填人員通知
			// An MXException from any step jumps straight to the catch, so the steps after it are
			// skipped for that run. An SQLException is caught inside each step, so the following
			// steps still run.
			this.notifyStep2(dbs);		//步驟二未填人員通知
			
			//系統> 7天待執行行填許可時，email通知申請人
			this.notifyWaitActing(dbs);
			
			//系統> 30天執行項目未完成確認時，email通知執行負責人員跟申請人
			this.notifyActing(dbs);

			//系統> MOC預定完成日前30天起每7天通知提案人員；已到期時一併通知會簽主管
			this.notifyExpired(dbs);
			
		} catch (RemoteException e) {
			// Errors are only printed and not rethrown, so the cron framework sees the run end
			// normally.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} finally {
			// The null check covers a failure while getting the connection key, before the
			// DBShortcut exists; otherwise the connection is released on every path.
			if(dbs != null)
				dbs.close();
		}

	}
	
	// 提案未填人員稽催通知
	private void notifyStep1(DBShortcut dbs) throws MXException {
		
		/**		下列為未填人員後通知流程
		 *		1. 撈選工作流程卡住達7天倍數之MOC
		 *		2. 通知第一層人員；非經理時一併通知第二層主管
		 *		3. 非經理且卡住天數為14天倍數時，再通知第三層主管
		 */
		StringBuffer sqlBuff = new StringBuffer();
		
		// 人員異動時，改以代理人查詢主管
		sqlBuff.append("select distinct diff, [uid], ticketid, f_mocname, targetid, PPM.* from ( ");
		// The outer select distinct collapses repeated rows for the same target and ticket. The
		// inner select takes the stalled person and day count from ZZ_MOC_NOTIFY_1 and joins SR
		// for the ticket id and name.
		sqlBuff.append("   select NF1.personid as targetId, NF1.diff , SR.ticketuid as [uid], SR.ticketid, SR.F_MOCNAME, ");
		sqlBuff.append("      case SR.zz_moc_personnel_changed when 1 then SR.zz_moc_substitute else SR.reportedby end as report ");
		sqlBuff.append("   from ZZ_MOC_NOTIFY_1 as NF1 ");
		// Only requests reported after the fixed cutoff in this condition are chased.
		sqlBuff.append("   join SR on SR.ticketuid=NF1.ticketuid  and SR.reportdate > '2021-05-01' ");
		sqlBuff.append(") as NFD ");
		// A left join keeps tickets with no supervisor row; their person, name and email columns
		// then come back null.
		sqlBuff.append("left join ZZ_PERSON_SPV_MNG as PPM on NFD.report=PPM.personid ");
		// The SQL drops anything under 7 days, but the exact multiple-of-7 check is done later in
		// Java, so rows with other counts are read and skipped.
		sqlBuff.append("where diff >=7 ");
		
		ResultSet rs = dbs.executeQuery(sqlBuff.toString());

		try {
			while(rs.next()) {
				String mocName = rs.getString("F_MOCNAME");
				String ticketId = rs.getString("ticketid");
				long uid = rs.getLong("uid");
				int diffDays = rs.getInt("diff");
				
				// Rows are levels: 0 is the person, 1 the second-level supervisor, 2 the third.
				// Columns are id, name and email, the shape notifyEmail reads.
				String[][] personData = new String[3][3];
				personData[0][0] = rs.getString("person1");
				personData[0][1] = rs.getString("name1");
				personData[0][2] = rs.getString("email1");
				// Read separately because it only decides whether the first-level person counts as
				// a manager, which limits the recipients.
				String department = rs.getString("department1");
				personData[1][0] = rs.getString("person2");
				personData[1][1] = rs.getString("name2");
				personData[1][2] = rs.getString("email2");
				personData[2][0] = rs.getString("person3");
				personData[2][1] = rs.getString("name3");
				personData[2][2] = rs.getString("email3");
				String notifyDept = rs.getString("f_dept");
				
				String[] targetData = new String[2];
				targetData[0] = rs.getString("targetid");
				// The target's display name is found by matching its id against the three levels.
				// If none match, targetData[1] stays null and the mail prints null as the name.
				if(targetData[0].equals(personData[0][0]))
					targetData[1] = personData[0][1];
				else if(targetData[0].equals(personData[1][0]))
					targetData[1] = personData[1][1];
				else if(targetData[0].equals(personData[2][0]))
					targetData[1] = personData[2][1];
				
				// Example: diff 14 passes (14 % 7 = 0) and a mail goes out; diff 15 fails, so
				// nothing is sent that day for that row.
				if( (diffDays%7)==0 ) {
					// The type label becomes the department and person captions in the mail. The
					// manager flag is true only when department1 equals the literal exactly.
					this.notifyEmail(uid, ticketId, mocName, targetData, personData, diffDays, "提案", notifyDept, "經理".equals(department));
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	// 未填會簽主管稽催通知
	private void notifyStep2(DBShortcut dbs) throws MXException {
		
		// The view must already supply the same column names step 1 builds by hand, including uid,
		// person1 to person3 and targetid. The rest of this method mirrors step 1 apart from the
		// type label.
		ResultSet rs = dbs.executeQuery("select * from ZZ_MOC_NOTIFY_2 where diff >=7");

		try {
			while(rs.next()) {
				String mocName = rs.getString("F_MOCNAME");
				String ticketId = rs.getString("ticketid");
				long uid = rs.getLong("uid");
				int diffDays = rs.getInt("diff");
				
				String[][] personData = new String[3][3];
				personData[0][0] = rs.getString("person1");
				personData[0][1] = rs.getString("name1");
				personData[0][2] = rs.getString("email1");
				String department = rs.getString("department1");
				personData[1][0] = rs.getString("person2");
				personData[1][1] = rs.getString("name2");
				personData[1][2] = rs.getString("email2");
				personData[2][0] = rs.getString("person3");
				personData[2][1] = rs.getString("name3");
				personData[2][2] = rs.getString("email3");
				String notifyDept = rs.getString("f_dept");
				
				String[] targetData = new String[2];
				targetData[0] = rs.getString("targetid");
				if(targetData[0].equals(personData[0][0]))
					targetData[1] = personData[0][1];
				else if(targetData[0].equals(personData[1][0]))
					targetData[1] = personData[1][1];
				else if(targetData[0].equals(personData[2][0]))
					targetData[1] = personData[2][1];
				
				if( (diffDays%7)==0 ) {
					this.notifyEmail(uid, ticketId, mocName, targetData, personData, diffDays, "會簽", notifyDept, "經理".equals(department));
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	// 		  MOC執行許可發出逾期通知
	private void notifyWaitActing(DBShortcut dbs) throws MXException {
		
		StringBuffer buff = new StringBuffer();
		// Left joins to person and f_dept fill in the reporter's display name and the department
		// description; either is null when no match exists.
		buff.append("select ticketid, ticketuid, F_MOCNAME, F_MOCNUM, REPORTEDBY, PERSON.displayname, F_APPLYDEPT, dd.description as deptName,  ");
		buff.append("SR.STATUSDATE, DATEDIFF(day, SR.STATUSDATE, GETDATE()) as DIFF  from SR ");
		buff.append(" left join person on SR.REPORTEDBY = person.personid ");
		buff.append(" left join f_dept as dd on SR.F_APPLYDEPT = dd.deptid ");
		// Restricts to MOC request class tickets whose id starts with M.
		buff.append("where SR.class='MOCRQ' and SR.ticketid like 'M%' ");
		buff.append("and SR.status in ('WACTING') ");
		// Example: status set 21 days ago gives DATEDIFF 21, and 21 % 7 = 0, so the row is sent;
		// at 20 days it is not.
		buff.append("and SR.STATUSDATE<GETDATE() and DATEDIFF(day, SR.STATUSDATE, GETDATE())%7=0  ");
		
		ResultSet rs = dbs.executeQuery(buff.toString());

		try {
			while(rs.next()) {
				String ticketId = rs.getString("ticketid");
				String mocNum = rs.getString("F_MOCNUM");
				String mocName = rs.getString("F_MOCNAME");
				String applyDept = rs.getString("F_APPLYDEPT");
				String deptName = rs.getString("deptName");
				String personId = rs.getString("REPORTEDBY");
				String personName = rs.getString("displayname");
				long uid = rs.getLong("ticketuid");
				int days = rs.getInt("DIFF");
				
				// The title carries the ticket, reporter and department code, so mails for
				// different tickets can be told apart in an inbox.
				String title  = "<CMMS> MOC申請-稽催通知 [" + ticketId + "] [" + personId + "/" + personName + "] [" + applyDept + "]";
				// The body is HTML fragments joined with newlines, and the link opens the MOC
				// application on this ticket's uid.
				String content = "[CMMS自動通知] \n\n　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span> \n\n"
						+ "　　MOC案號："+ mocNum + " \n"
						+ "　　MOC案名："+mocName+" \n\n"
						+ "　　通知 \n\n"
						+ "　　提案部門： "+ applyDept +" / " + deptName + " \n "
						+ "　　提案人員： "+ personId + " / " + personName + " \n\n "
						+ "　※此案工作流程已 <span style='font-size:16px;font-weight:bold;color:blue;'>"+days+"</span> 天未推進。\n"
						+ "　　請依工程執行項目填寫對應的部門及人員，再由「路徑工作流程」按鈕推進度。\n\n"
						+ "　可由此 <a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid="+uid+"'>連結至CMMS</a> \n\n" ;
				// Same wording as the body without the HTML, for the comm log record.
				String logContent = "[CMMS自動通知] MOC申請編號："+ticketId+" MOC案號："+mocNum+" MOC案名："+mocName+" 通知 "
						+ " 提案部門："+ applyDept +" / " + deptName + " 提案人員："+ personId + " / " + personName
						+ "　※此案工作流程已 "+days+" 天未推進。"
						+ "　請依工程執行項目填寫對應的部門及人員，再由「路徑工作流程」按鈕推進度。"
						;
				
				EMailNotification mailNotify = new EMailNotification();
				// Only the reporter is addressed. The false flag matches how the first, non-copy
				// recipient is added in the other methods.
				mailNotify.addPersonMail(personId, personName, null, false);
				mailNotify.setMailTitle(title);
				mailNotify.setMailContent(content);
				mailNotify.setLogContent(logContent);
				mailNotify.setSendMailErrorMsg("MOC待執行稽催通知");
				mailNotify.turnOnCommLog(uid);		// 存EMAIL到通訊紀錄，可在MOC Comm Log查詢過去發送狀態及內容
				// One mail is built and sent per row, so the loop's cost grows with the number of
				// matching tickets.
				mailNotify.sendMail();
				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	// 		  MOC執行項目未完成確認之逾期通知
	private void notifyActing(DBShortcut dbs) throws MXException {
		
		StringBuffer buff = new StringBuffer();
		// Rows come from ZZ_MOC_COLL_RECORD, one per execution item, so a MOC with several open
		// items gets one mail per item.
		buff.append("select mcr.critem, mcr.description as itemDesc, mcr.status, mcr.rec_date,  ");
		buff.append("       dd.deptid, dd.description as deptName, person.personid, person.displayname, SR.ticketid, SR.status, sd.description as statusDesc,");		
		buff.append("       SR.ticketuid, SR.F_MOCNAME, SR.F_MOCNUM, SR.REPORTEDBY, p2.displayname as reportedName, SR.F_APPLYDEPT, d2.description as applyDeptName, ");
		buff.append("\t    SR.STATUSDATE, DATEDIFF(day, SR.STATUSDATE, GETDATE()) as DIFF ");
		buff.append("from ZZ_MOC_COLL_RECORD as mcr ");
		// Although SR is left-joined, the WHERE conditions on SR status and STATUSDATE drop item
		// rows that have no matching SR.
		buff.append(" left join SR on mcr.ticketid = SR.ticketid ");
		buff.append(" left join person on mcr.f_planner = person.personid ");
		buff.append(" left join person as p2 on SR.REPORTEDBY = p2.personid ");
		buff.append(" left join f_dept as dd on mcr.f_dept = dd.deptid ");
		buff.append(" left join f_dept as d2 on SR.F_APPLYDEPT = d2.deptid ");
		buff.append(" left join synonymdomain as sd on SR.status = sd.value and sd.domainid='SRSTATUS' ");	
		// The status date must be at least one day old and an exact multiple of 30 days. Example:
		// 60 days gives 60 % 30 = 0 and is sent; 0 and 45 are not.
		buff.append("where DATEDIFF(day, SR.STATUSDATE, GETDATE())>0 and DATEDIFF(day, SR.STATUSDATE, GETDATE())%30=0 ");
		// Only items whose RENC_DATE is still empty are chased.
		buff.append("and mcr.RENC_DATE is null ");
		buff.append("and ( ");
		// Each group of item codes is chased only while the SR sits in the matching stage: DESIGN,
		// ENG or UPDATING.
		buff.append("( critem in ('z','y') and SR.status='DESIGN' ) or ");
		buff.append("( critem in ('x','w','v') and SR.status='ENG' ) or ");
		buff.append("( critem in ('u','t','s','r','q','p','o','n','m') and SR.status='UPDATING' ) ) ");
				
		ResultSet rs = dbs.executeQuery(buff.toString());

		try {
			while(rs.next()) {
				String ticketId = rs.getString("ticketid");
				String mocNum = rs.getString("F_MOCNUM");
				String mocName = rs.getString("F_MOCNAME");
				String deptId = rs.getString("deptid");
				String deptName = rs.getString("deptName");
				String personId = rs.getString("personid");
				String personName = rs.getString("displayname");
				String applyDept = rs.getString("F_APPLYDEPT");					// 申請人資訊
				String applyDeptName = rs.getString("applyDeptName");			// 申請人資訊
				String reportedBy = rs.getString("REPORTEDBY");					// 申請人資訊
				String reportedName = rs.getString("reportedName");				// 申請人資訊
				long uid = rs.getLong("ticketuid");
				int days = rs.getInt("DIFF");
				String itemDesc = rs.getString("itemDesc");
				
				// The title names the execution owner and the item department, not the reporter,
				// since the owner is the main recipient.
				String title  = "<CMMS> MOC申請-執行項目稽催通知 [" + ticketId + "] [" + personId + "/" + personName + "] [" + deptId + "]";
				String content = "[CMMS自動通知] \n\n　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span> \n\n"
						+ "　　MOC案號："+ mocNum + " \n"
						+ "　　MOC案名："+ mocName +" \n\n"
						+ "　　提案部門： "+ applyDept +" / " + applyDeptName + " \n "
						+ "　　提案人員： "+ reportedBy + " / " + reportedName + " \n\n "
						+ "　　通知 \n\n"
						+ "　　執行項目部門： "+ deptId +" / " + deptName + " \n "
						+ "　　執行負責人員： "+ personId + " / " + personName + " \n\n "
						+ "　※此MOC已開始工程執行項目「"+itemDesc+"」項目已 <span style='font-size:16px;font-weight:bold;color:blue;'>"+days+"</span> 天，尚未完成確認。\n"
						+ "　　若已完成，請至「工程執行與訓練」→「1.執行管制項目」最下方「"+itemDesc+"」頁籤，\n"
						+ "　　派工清單找到自己的名稱並填入自己的完成日期，再點擊「完成確認」即可。\n (自己的完成日期需自己填寫&確認)\n\n"
						+ "　可由此 <a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid="+uid+"'>連結至CMMS</a> \n\n" ;
				String logContent = "[CMMS自動通知] MOC申請編號："+ticketId+" MOC案號："+mocNum+" MOC案名："+mocName+" 提案部門："+ applyDept +" / " + applyDeptName + " 提案人員："+ reportedBy + " / " + reportedName + " 通知 "
						+ " 執行項目部門："+ deptId +" / " + deptName + " 執行負責人員："+ personId + " / " + personName
						+ "　※此MOC已開始工程執行項目「"+itemDesc+"」項目已 "+days+" 天，尚未完成確認。"
						+ "若已完成，請至「工程執行與訓練」→「1.執行管制項目」最下方「"+itemDesc+"」頁籤，"
						+ "　派工清單找到自己的名稱並填入自己的完成日期，再點擊「完成確認」即可。(自己的完成日期需自己填寫&確認)";
				
				EMailNotification mailNotify = new EMailNotification();
				mailNotify.addPersonMail(personId, personName, null, false);
				// The reporter goes in as a copy recipient, so both the owner and the requester
				// see each item reminder.
				mailNotify.addPersonMail(reportedBy, reportedName, null, true);		// 申請人資訊
				mailNotify.setMailTitle(title);
				mailNotify.setMailContent(content);
				mailNotify.setLogContent(logContent);
				mailNotify.setSendMailErrorMsg("MOC執行項目稽催");
				mailNotify.turnOnCommLog(uid);		// 存EMAIL到通訊紀錄，可在MOC Comm Log查詢過去發送狀態及內容
				mailNotify.sendMail();
				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * MOC預定暫時性恢復日或永久性完成日前30天起，每7天通知提案人員。
	 * 已到期時，一併通知主管(會簽)。
	 */
	private void notifyExpired(DBShortcut dbs) throws MXException {
		
		StringBuffer buff = new StringBuffer();
		// PP_DIFF is computed in the outer query from the PPDate chosen inside, so the outer WHERE
		// can filter on it.
		buff.append("select *, DATEDIFF(day, PPDate, GETDATE()) as PP_DIFF from ( ");
		buff.append("select ");
		// The latest filled postponement date wins, from F_PPDATE5 down to F_PPDATE1. Only when
		// all five are null does it fall back to the restore date for temporary changes, or the
		// completion date otherwise. Example: PPDATE1 and PPDATE2 set means PPDATE2 is used.
		buff.append("case when F_PPDATE5 is not null then F_PPDATE5 ");
		buff.append("     when F_PPDATE4 is not null then F_PPDATE4 ");
		buff.append("     when F_PPDATE3 is not null then F_PPDATE3 ");
		buff.append("     when F_PPDATE2 is not null then F_PPDATE2 ");
		buff.append("     when F_PPDATE1 is not null then F_PPDATE1 ");
		buff.append("     when F_ISTEMP = 1 then F_RESTOREDATE ");
		buff.append("     else F_PERCOMPDATE end as PPDate , ");
		// Supervisor columns come from ZZ_PERSON_SPV_MNG through the join below, so they are null
		// when no supervisor row matches.
		buff.append("ticketid, ticketuid, F_ISTEMP, F_MOCNAME, F_MOCNUM, spv.person1, spv.name1, F_APPLYDEPT, dd.description as deptName, ");
		buff.append("spv.person2, spv.name2, spv.email2, spv.person3, spv.name3, spv.email3, ");
		buff.append("F_RESTOREDATE,  DATEDIFF(day, F_RESTOREDATE, GETDATE()) as R_DIFF, ");
		buff.append("F_PERCOMPDATE,  DATEDIFF(day, F_PERCOMPDATE, GETDATE()) as P_DIFF from SR ");
		buff.append(" left join f_dept as dd on SR.F_APPLYDEPT = dd.deptid ");
		// 依人員異動旗標決定以提報人或代理人查詢主管
		buff.append(" left join ZZ_PERSON_SPV_MNG as spv on ( (SR.ZZ_MOC_PERSONNEL_CHANGED=0 and SR.REPORTEDBY = spv.personid) or (SR.ZZ_MOC_PERSONNEL_CHANGED=1 and SR.ZZ_MOC_SUBSTITUTE = spv.personid) ) ");
		buff.append("where SR.class='MOCRQ' and SR.ticketid like 'M%' and SR.reportdate > '2021-05-01' ");		// 限制查詢提案日期區間
		// Cancelled, closed and completed requests are never reminded.
		buff.append("and SR.status not in ('CANCEL','CLOSE','COMP','COMP2') ");
		buff.append(") as T ");
		// 預定日期前30天起，每7天通知一次
		buff.append("where DATEDIFF(day, PPDate, GETDATE())>-30 and DATEDIFF(day, PPDate, GETDATE())%7=0 ");
		
		// Example: PP_DIFF -28 passes both tests and sends a "due soon (28 days)" mail. -35 fails
		// the -30 bound, and 7 sends an overdue mail.
		ResultSet rs = dbs.executeQuery(buff.toString());

		try {
			
			while(rs.next()) {
				String ticketId = rs.getString("ticketid");
				String mocNum = rs.getString("F_MOCNUM");
				String mocName = rs.getString("F_MOCNAME");
				String applyDept = rs.getString("F_APPLYDEPT");
				String deptName = rs.getString("deptName");
				String personId = rs.getString("person1");
				String personName = rs.getString("name1");
				String personId2 = rs.getString("person2");
				String personName2 = rs.getString("name2");
				String personMail2 = rs.getString("email2");
				String personId3 = rs.getString("person3");
				String personName3 = rs.getString("name3");
				String personMail3 = rs.getString("email3");
				long uid = rs.getLong("ticketuid");
				// Picks the wording of the date caption: restore date for temporary changes,
				// completion date otherwise.
				boolean isTemp = rs.getBoolean("F_ISTEMP");
				Date ppDate = rs.getDate("PPDate");
				int ppDiffDays = rs.getInt("PP_DIFF");
				// A new formatter is made for each row; it formats the date in both the body and
				// the log text.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
				// The due check, the day count and the date shown use the PPDate that selected the
				// row, so the latest postponement date takes precedence over the restore or
				// completion date.
				boolean isOvertime = ( ppDiffDays>=0 );	// 是否已到期
				String titleText = isOvertime ? "已到期" : "將到期";
				
				// A missing MOC number is shown as a placeholder instead of the text null.
				if(mocNum==null)
					mocNum = "[無]";
				
				// 開始填寫email
				String title  = "<CMMS> MOC申請-"+titleText+"通知 [" + ticketId + "] [" + personId + "/" + personName + "] [" + applyDept + "]";
				// Math.abs turns a negative PP_DIFF into a positive day count, so "-14" due-soon
				// reads as 14 days.
				String content = "[CMMS自動通知] \n\n　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span> \n"
						+ "　　MOC案號："+ mocNum + " \n"
						+ "　　MOC案名："+ mocName +" \n"
						+ "　　"+ (isTemp ? "暫時性變更-預定恢復日期：" : "永久性變更-預定完成日期：") +"<span style='font-weight:bold'>"+ formatter.format(ppDate) +"</span>\n\n"
						+ "　　提案部門： "+ applyDept +" / " + deptName + " \n "
						+ "　　提案人員： "+ personId + " / " + personName + " \n\n "
						+ "　※此MOC案 <span style='font-size:16px;font-weight:bold;color:"+(isOvertime ? "red" : "blue")+";'>" + titleText + " (" 
						+ Math.abs(ppDiffDays) +"天)</span> \n\n"
						+ "　可由此 <a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid="+uid+"'>連結至CMMS</a> \n\n" ;
				String logContent = "[CMMS自動通知] MOC申請編號："+ticketId+" MOC案號："+mocNum+" MOC案名："+mocName+ ( isTemp ? "　暫時性變更-預定恢復日期：" : "　永久性變更-預定完成日期：") +formatter.format(ppDate)
						+"　提案部門： "+ applyDept +" / " + deptName + "　提案人員： "+ personId + " / " + personName
						+ "　※此MOC案 "+titleText+" ("+ Math.abs(ppDiffDays) +" 天)";
						
				EMailNotification mailNotify = new EMailNotification();
				mailNotify.addPersonMail(personId, personName, null, false);	// 提案人員
				// This fixed copy recipient is added to every mail from this method, whether due
				// soon or overdue.
				mailNotify.addPersonMail("583928", "583928", null, true);		// 固定副本收件人
				// Supervisors are copied only once the date has passed. The null checks skip
				// levels the left join left empty.
				if(isOvertime) {
					if( personId2!=null ) {
						mailNotify.addPersonMail(personId2, personName2, personMail2, true);
					}
					if( personId3!=null ) {
						mailNotify.addPersonMail(personId3, personName3, personMail3, true);
					}
				}
				mailNotify.setMailTitle(title);
				mailNotify.setMailContent(content);
				mailNotify.setLogContent(logContent);
				// The error message includes the due-state label, so failures for due-soon and
				// overdue mails are logged apart.
				mailNotify.setSendMailErrorMsg("MOC"+titleText+"通知");
				mailNotify.turnOnCommLog(uid);		// 存EMAIL到通訊紀錄，可在MOC Comm Log查詢過去發送狀態及內容
				mailNotify.sendMail();
				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 待補人員稽催通知
	 */
	private void notifyEmail(long uid, String ticketId, String mocName, String[] targetData, String[][] personData, int days, String type, String notifyDept, boolean isManager) throws MXException {
		
		// Shared by both workflow-stall steps. The title names the workflow target and the
		// notifying department, while the body also lists the first-level person.
		String title  = "<CMMS> MOC申請-稽催通知 [" + ticketId + "] [" + targetData[0] + "/" + targetData[1] + "] [" + notifyDept + "]";
		String content = "[CMMS自動通知] \n\n　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span> \n\n"
				+ "　　MOC案名："+ mocName +" \n\n"
				+ "　　通知 \n\n"
				+ "　　"+type+"部門： "+ notifyDept +" \n "
				+ "　　"+type+"人員： "+ personData[0][0] + " / " + personData[0][1] + " \n\n "
				+ "　　稽催對象(工作流指定)：<span style='font-weight:bold;color:#C00;'>"+targetData[0] + " / " + targetData[1]+"</span> \n "
				+ "　※此案工作流程已 <span style='font-size:16px;font-weight:bold;color:blue;'>"+days+"</span> 天未推進。\n"
				+ "　　(若為主管/經理未推進，承辦人員也會收到) \n\n"
				+ "　可由此 <a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid="+uid+"'>連結至CMMS</a> \n\n"
				+ "　<span style='font-size:12px;'></span>";
		
		// Plain-text copy of the body for the comm log, with the HTML spans dropped.
		String logContent = "[CMMS自動通知] MOC申請編號："+ticketId + " MOC案名："+ mocName+" 通知 "+type + "部門："+ notifyDept +" "+type+"人員："+ personData[0][0] + "/" + personData[0][1]
				+" 稽催對象(工作流指定)："+targetData[0] + "/" + targetData[1]
				+ "　※此案工作流程已 "+days+" 天未推進。" + " (若為主管/經理未推進，承辦人員也會收到)";
		
		EMailNotification mailNotify = new EMailNotification();
		// The first-level person always receives the mail as the main recipient, passed with the
		// email address from the supervisor data.
		mailNotify.addPersonMail(personData[0][0], personData[0][1], personData[0][2], false);
		// When the first-level person is a manager, no supervisors are added, so the mail goes to
		// that person alone.
		if( !isManager )
			mailNotify.addPersonMail(personData[1][0], personData[1][1], personData[1][2], true);
		// Third level is copied only on multiples of 14. Example for a non-manager: day 14 reaches
		// levels 1, 2 and 3; day 21 reaches levels 1 and 2.
		if( !isManager && (days%14 == 0) )
			mailNotify.addPersonMail(personData[2][0], personData[2][1], personData[2][2], true);
		mailNotify.setMailTitle(title);
		mailNotify.setMailContent(content);
		mailNotify.setLogContent(logContent);
		mailNotify.setSendMailErrorMsg("MOC稽催通知");
		mailNotify.turnOnCommLog(uid);		// 存EMAIL到通訊紀錄，可在MOC Comm Log查詢過去發送狀態及內容
		// Each call sends exactly one mail, and the comm log entry is stored under the ticket uid.
		mailNotify.sendMail();
	}
	
}
