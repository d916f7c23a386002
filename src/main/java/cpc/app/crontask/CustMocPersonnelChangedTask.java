/*
 * Finds MOC requests whose proposer or countersigner no longer matches the recorded department, is
 * INACTIVE, or has an empty title, and emails the people concerned. cronAction opens one
 * system-user connection and runs the proposer query first. Each proposer row goes to one of two
 * mail helpers, depending on whether a substitute is set. Those tickets are then flagged
 * ZZ_MOC_PERSONNEL_CHANGED=1 so later runs skip them. The countersign query over
 * zz_moc_coll_record then mails each matching row, and a single commit at the end covers the flag
 * updates.
 */
package cpc.app.crontask;

import cpc.app.email.EMailNotification;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustMocPersonnelChangedTask extends SimpleCronTask{

	
	/**
	 * Spliced into the SQL as a quoted literal, so only tickets whose REPORTDATE is later than
	 * this value are picked up by the proposer query.
	 */
	private String newMocStart = "2021/05/01";			// MOC起始日期
	
	/**
	 * Already quoted and comma-separated so it can be dropped straight into an SQL IN list; a
	 * proposer ticket in any other status is not checked.
	 */
	private String mocStatus = 
			" 'NEW','EVALUATING','WMEETING','APPROVING','WACTING','DESIGN','MAT','ENG','UPDATING','WCHECKING','CHECKING','WREVIEWING','REVIEWING' ";
	/**
	 * Same quoted IN-list format, used only by the countersign query, which restricts it to NEW
	 * and EVALUATING tickets.
	 */
	private String mocCollStatus = " 'NEW','EVALUATING' ";
	
	/**
	 * An SQLException while reading the first result set is caught inside, so the countersign pass
	 * still runs; RemoteException and MXException end the whole run in the outer catches.
	 */
	@Override
	public void cronAction() {

		// One connection serves both passes and the flag updates; it is closed in the outer
		// finally whatever happens.
		DBShortcut dbs = new DBShortcut();
		try {
			// Uses the server's system-user connection key, not a logged-in user's.
			ConnectionKey conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
			dbs.connect(conKey);
			
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("select  SR.ticketuid, SR.ticketid, SR.F_MOCNAME, SR.F_APPLYDEPT, ");		
			sqlBuff.append("  SR.REPORTEDBY, P.displayname, E.EMAILADDRESS, ");
			sqlBuff.append("  SR.ZZ_MOC_SUBSTITUTE, P2.displayname as displayname2, E2.EMAILADDRESS as EMAILADDRESS2 from SR  ");
			sqlBuff.append("left join person as P on SR.reportedby=P.personid ");
			sqlBuff.append("left join email  as E on SR.reportedby=E.personid and E.isprimary=1 ");
			sqlBuff.append("left join person as P2 on SR.ZZ_MOC_SUBSTITUTE=P2.personid ");
			sqlBuff.append("left join email  as E2 on SR.ZZ_MOC_SUBSTITUTE=E2.personid and E2.isprimary=1 ");
			// Limits the query to SR rows of class MOCRQ whose ticketid starts with M.
			sqlBuff.append("where ticketid like 'M%' and class='MOCRQ' ");
			// 提案部門不同 或是原提案人員離職，或是原提案人員無任何職稱 (無部門) 等條件，都會沒處理 MOC 流程
			sqlBuff.append("and ( SR.F_APPLYDEPT != P.f_dept or P.status='INACTIVE' or P.title = '' )  "); 
			sqlBuff.append("and SR.status in (" + mocStatus + ") ");
			sqlBuff.append("and SR.ZZ_MOC_PERSONNEL_CHANGED=0  ");					// 未通知
			sqlBuff.append("and SR.REPORTDATE > '" + newMocStart + "' ");			// 限制 起始日在 newMocStart 之後
			
			ResultSet rs = dbs.executeQuery(sqlBuff.toString());
			
			try {
				// Ids are collected while reading and updated only after the loop has finished
				// with rs.
				List<String> ticketIdList = new ArrayList<String>();
				while(rs.next()) {
					long uid = rs.getLong("ticketuid");
					String ticketId = rs.getString("ticketid");
					String personId = rs.getString("REPORTEDBY");
					String personName = rs.getString("displayname");
					String personEmail = rs.getString("EMAILADDRESS");
					String substituteId = rs.getString("ZZ_MOC_SUBSTITUTE");
					String substituteName = rs.getString("displayname2");
					String substituteEmail = rs.getString("EMAILADDRESS2");
					String mocName = rs.getString("F_MOCNAME");
					String mocDept = rs.getString("F_APPLYDEPT");
					
					// Branch example: a row with ZZ_MOC_SUBSTITUTE NULL goes to the group-mail
					// helper, while any non-null value, even an empty string, takes the substitute
					// path.
					if(substituteId == null) {
						mocPersonnelChangedWithoutSubstitute(uid, ticketId, personId, personName, personEmail, mocName, mocDept);
						// 如果有設定 substitude 提案代理人，就寄發信件
					}else {
						// If either helper throws MXException or RemoteException, control leaves
						// this loop for the outer catch, so no ticket of this run is flagged and
						// the countersign pass is skipped.
						notifyMocPersonnelChanged(uid, ticketId, personId, personName, personEmail, 
								substituteId, substituteName, substituteEmail, mocName, mocDept);
					}
					
					// 將已發信的全單號放入 list
					ticketIdList.add(ticketId);
				}
				
				// 已發信的單號標記為已通知，下次執行不再重複發信
				for(String ticketId : ticketIdList) {
					// Matches on ticketid rather than ticketuid, so every SR row with that id is
					// set; the value is bound to :1 instead of being spliced into the text.
					SqlFormat sqf = new SqlFormat("update SR set ZZ_MOC_PERSONNEL_CHANGED=1 where ticketid=:1");
					sqf.setObject(1, "SR", "TICKETID", ticketId);
					// Runs on the shared connection and stays uncommitted until the commit after
					// the second pass.
					dbs.execute(sqf);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}finally {
				try {
					// Closed in finally so the result set is released even when reading it failed.
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			
			// ----------------------------------------------------------------------------------------------------
			// 檢查 zz_moc_coll_record 會簽資料表，有會簽人員(且尚未會簽)，但已經不在部門的話，發信通知
			// 會簽情形：新增(尚未發信會簽人員)、評估中(可能正在會簽狀態流程圖)
			sqlBuff = new StringBuffer();
			// The countersign pass selects only uncompleted records, and no flag is written for
			// them. A matching record is mailed again on every run until its department, person or
			// status no longer matches.
			sqlBuff.append("select SR.ticketuid, SR.ticketid, SR.F_MOCNAME, ");
			sqlBuff.append("  SR.F_APPLYDEPT as dept0, SR.REPORTEDBY as person0, P0.displayname as name0, E0.EMAILADDRESS as email0, ");
			sqlBuff.append("  R.F_DEPT as dept1, R.F_PLANNER as person1, P1.displayname as name1, E1.EMAILADDRESS as email1 ");		
			sqlBuff.append("from zz_moc_coll_record as R  ");
			// SR is left-joined onto the record, so a record without a matching ticket has NULL
			// SR.status and is dropped by the IN test.
			sqlBuff.append("left join SR on R.ticketid=SR.ticketid ");
			sqlBuff.append("left join person as P0 on SR.REPORTEDBY=P0.personid ");		// 提案人 (確認部門是否有變更)
			sqlBuff.append("left join email  as E0 on SR.REPORTEDBY=E0.personid and E0.isprimary=1 ");
			sqlBuff.append("left join person as P1 on R.F_PLANNER=P1.personid ");		// 會簽人 (確認部門是否有變更)
			sqlBuff.append("left join email  as E1 on R.F_PLANNER=E1.personid and E1.isprimary=1 ");
			sqlBuff.append("where R.comp_date is null ");									// 尚未會簽
			// 會簽指定人 離開部門 (但可處理，因為會簽狀態為審核中)，或是會簽指定人 離職，或是會簽指定人 無任何職稱 (無部門) 等條件，發信通知
			sqlBuff.append("and ( R.F_DEPT != P1.f_dept or P1.status='INACTIVE' or P1.title = '' )  "); 
			sqlBuff.append("and SR.status in (" + mocCollStatus + ") ");
			
			// Reuses the rs variable; the first result set was already closed in its finally.
			rs = dbs.executeQuery(sqlBuff.toString());
			
			try {
				while(rs.next()) {
					long uid = rs.getLong("ticketuid");
					String ticketId = rs.getString("ticketid");
					String mocName = rs.getString("F_MOCNAME");
					
					// Row 0 holds the proposer and row 1 the countersigner, each ordered as dept,
					// id, name, email; personData[1][3] is therefore the countersigner's email.
					String[][] personData = new String[2][4];
					/* 依序存放
					 * [0=提案人][部門, 帳號, 姓名, e-mail]
					 * [1=會簽人][部門, 帳號, 姓名, e-mail]
					 */
					personData[0][0] = rs.getString("dept0");
					personData[0][1] = rs.getString("person0");
					personData[0][2] = rs.getString("name0");
					personData[0][3] = rs.getString("email0");
					personData[1][0] = rs.getString("dept1");
					personData[1][1] = rs.getString("person1");
					personData[1][2] = rs.getString("name1");
					personData[1][3] = rs.getString("email1");
					
					// Any exception other than SQLException from this call skips the remaining
					// rows and the commit below.
					notifyMocCollPersonnelChanged(uid, ticketId, mocName, personData);
					
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}finally {
				try {
					rs.close();
					// Committed once, after both queries, on the connection opened at the start of
					// cronAction; this also commits the notified flags set above.
					dbs.commit();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the shared connection is closed on every path that
			// opened it.
			dbs.close();
		}
		
	}

	
	/**
	 * MOC 提案人：有提案代理人的情形
	 */
	private void notifyMocPersonnelChanged(long uid, String ticketId, 
			String personId, String personName, String personEmail, 
			String substituteId, String substituteName, String substituteEmail, 
			String mocName, String mocDept) throws MXException {

		/*		------------------------------------------------------------
		***		----------------------- 條件：有提案代理人 --------------------
		***		------------------------------------------------------------
		 * MOC申請 提案人員異動，故通知 提案代理人 (預設為該調動人員的原主管)
		 *   (排除 5/1 前開始的 MOC案)
		 */
		
		String title = "<CMMS通知> MOC申請-提案人員異動 [" +  ticketId + "] [" 
				+ personId + "/" + personName + "][" + mocDept + "]";
		
		// Mail body mixes newline characters with inline HTML spans and a link whose uniqueid
		// parameter carries the ticket uid.
		String content = "[CMMS自動通知]\n"
				+ "\n"
				+ "　　MOC申請 提案人員異動，故通知 提案代理人 (預設為該調動人員的原主管)，\n"
				+ "\n"			
				+ "　　若需修改代理人，請登入該案件並將以下兩處修改為指定人員：\n"
				+ "\n"			
				+ "　　　1. MOC申請(頁籤) > 右方中間「<span style='color:blue'>提案人員變動</span>」區塊最右側點擊展開 > <span style='color:blue'>提案代理人</span> \n"
				+ "\n"			
				+ "　　　2. 變更會審及呈核(頁籤) > 中間頁籤 > 主管呈核(頁籤) > 主辦部門 區塊 > <span style='color:blue'>承辦代理人</span> \n"
				+ "\n"			
				+ "　　修改後，代理人即可執行案件。　\n"
				+ "\n"			
				+ "　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span>　\n"
				+ "　　MOC案名：" + mocName + " \n"
				+ "　　提案部門：" + mocDept + " \n"
				+ "\n"			
				+ "　<a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid=" + uid + "'>連結至CMMS</a>";
		
		// Plain-text, single-line copy of the body without markup, handed to setLogContent.
		String logContent = "[CMMS自動通知]　"
				+ "MOC申請 提案人員異動，故通知 提案代理人 (預設為該調動人員的原主管)，　"
				+ "若需修改代理人，請登入該案件並將以下兩處修改為指定人員：　"
				+ "1. MOC申請(頁籤) > 右方中間「提案人員變動」區塊最右側點擊展開 > 提案代理人　"
				+ "2. 變更會審及呈核(頁籤) > 中間頁籤 > 主管呈核(頁籤) > 主辦部門 區塊 > 承辦代理人　"
				+ "修改後，代理人即可執行案件。　MOC申請編號："
				+ ticketId + "　MOC案名："
				+ mocName + "　提案部門：" + mocDept;
		
		
		// The substitute is added before the proposer, and both are passed false as the last
		// argument.
		EMailNotification mailNotify = new EMailNotification();
		
		// 增加收件者 --------------------------------------------------------------------------------
		mailNotify.addPersonMail(substituteId, substituteName, substituteEmail, false);
		
		// 若提案人有變動提案部門，同時寄出通知
		mailNotify.addPersonMail(personId, personName, personEmail, false);
		
		// 增加email內容
		mailNotify.setMailTitle(title);
		mailNotify.setMailContent(content);
		mailNotify.setLogContent(logContent);
		mailNotify.setSendMailErrorMsg("MOC提案人員異動");
		
		// 設定自動通知 log內容，並寄發信件
		mailNotify.turnOnCommLog(uid);
		
		// Called only after recipients, content, error text and turnOnCommLog(uid) are set.
		mailNotify.sendMail();
		
	}	
		
	/**
	 * MOC 提案人：無提案代理人的情形
	 */	
	private void mocPersonnelChangedWithoutSubstitute(long uid, String ticketId, 
			String personId, String personName, String personEmail,
			String mocName, String mocDept) throws MXException, RemoteException {

		/*		------------------------------------------------------------
		***		----------------------- 條件：無提案代理人 --------------------
		***		------------------------------------------------------------
		 * MOC申請 提案人員異動卻又未指定提案代理人 
		    ,故通知 桃廠-製程安全 使用者權限群組之人員
		*/
		
		String title = "<CMMS通知> [無代理人] MOC申請-提案人員異動 [" +  ticketId + "] [" + personId + "/" + personName + "/" + mocDept + "]";
		
		// Same layout as the substitute mail, but names the M70PSM group instead of a substitute
		// and has no closing line about the substitute acting on the case.
		String content = "[CMMS自動通知]\t\n"
				+ "\t\n"			
				+ "　　MOC申請 提案人員異動，但該MOC案尚未設定「提案代理人」(預設為該人員之原主管)，\n"
				+ "\n"			
				+ "　　故通知「M70PSM/桃廠-製程安全」使用者權限群組之人員，\n"
				+ "\n"			
				+ "　　若需修改代理人，請登入該案件並將以下兩處修改為指定人員：\n"
				+ "\n"
				+ "　　　1. MOC申請(頁籤) > 右方中間「<span style='color:blue'>提案人員變動</span>」區塊最右側點擊展開 > <span style='color:blue'>提案代理人</span> \n"
				+ "\n"			
				+ "　　　2. 變更會審及呈核(頁籤) > 中間頁籤 > 主管呈核(頁籤) > 主辦部門 區塊 > <span style='color:blue'>承辦代理人</span> \n"
				+ "\n"			
				+ "　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span>　\n"
				+ "　　MOC案名：" + mocName + " \n"
				+ "　　提案部門：" + mocDept + " \n"
				+ "\n"			
				+ "　<a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid=" + uid + "'>連結至CMMS</a>";
		
		String logContent = "[CMMS自動通知]　"
				+ "MOC申請 提案人員異動，但該MOC案尚未設定「提案代理人」(預設為該人員之原主管)，"
				+ "　故通知「M70PSM/桃廠-製程安全」使用者權限群組之人員，"
				+ "　若需修改代理人，請登入該案件並將以下兩處修改為指定人員："
				+ " 1. MOC申請(頁籤) > 右方中間「提案人員變動」區塊最右側點擊展開 > 提案代理人"
				+ " 2. 變更會審及呈核(頁籤) > 中間頁籤 > 主管呈核(頁籤) > 主辦部門 區塊 > 承辦代理人"
				+ "　MOC申請編號："
				+ ticketId + "　MOC案名：" + mocName + "　提案部門：" + mocDept;
		
		// 連接 MXServer
		ConnectionKey conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
		// Opens a second connection of its own, separate from cronAction's, once for each ticket
		// without a substitute.
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		StringBuffer sql = new StringBuffer();
		// Left join from GROUPUSER: a group user with no person row yields NULL personid and
		// displayname, which are still passed to addPersonMail.
		sql.append("select P.personid, P.displayname from GROUPUSER as G ");
		sql.append("left join person as P on P.personid=G.userid ");
		sql.append("where  GROUPNAME = 'M70PSM' ");
		
		ResultSet rs = dbs.executeQuery(sql.toString());
		
		try {
			EMailNotification mailNotify = new EMailNotification();
			
			// 增加收件者 ==========================================================================
			while(rs.next()) {
				String pId = rs.getString("personid");
				String pName = rs.getString("displayname");
				// Group members are added with id and name only and a null email.
				mailNotify.addPersonMail(pId, pName, null, false);				// 寄發給 M70PSM 群組，不要通知
			}
			
			// 增加寄給「原提案人」
			mailNotify.addPersonMail(personId, personName, personEmail, true);	// 要通知
			
			// 增加email內容
			mailNotify.setMailTitle(title);
			mailNotify.setMailContent(content);
			mailNotify.setLogContent(logContent);
			mailNotify.setSendMailErrorMsg("MOC提案人員異動");
			
			// 設定自動通知 log內容，並寄發信件
			mailNotify.turnOnCommLog(uid);
			
			mailNotify.sendMail();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			try {
				rs.close();
				// Commit and close are nested in finally blocks so this connection is closed even
				// if closing rs or committing fails.
				dbs.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				dbs.close();
			}
		}
		
	}
	
	/**
	 * MOC 會簽人：已設定會簽人員(且未定案)，但該調動人員 已經不在該部門 (原會簽人員的主管 未修改該會簽人員)
	 */	
	private void notifyMocCollPersonnelChanged(long uid, String ticketId, 
			String mocName, String[][] personData) throws MXException, RemoteException {

		/*		------------------------------------------------------------
		***		----------------------- 條件：有會簽人員 --------------------
		***		------------------------------------------------------------
		 * MOC申請 會簽人員異動，故通知 提案人員/會簽人員，
		 *   1. 若流程尚未走到該人員，請盡快修改該會簽人員，以避免會簽流程卡住
		 *   2. 若流程已卡在看人員身上，請聯繫系統管理員或製程安全組，協助修改流程人員。
		 */
		
		String title = "<CMMS通知> MOC申請-會簽人員異動 [" +  ticketId + "] [" 
				+ personData[1][1] + "/" + personData[1][2] + "] [" + personData[1][0] + "]";
		
		// Unlike the proposer mails, title and red highlight use the countersigner's fields from
		// row 1; the proposer appears only in the body.
		String content = "[CMMS自動通知]\n"
				+ "\n"			
				+ "　　MOC申請 會簽人員異動，故通知 提案人員/會簽人員，\n"
				+ "\n"			
				+ "　　1. 若流程尚未走到該人員，請盡快修改該會簽人員，以避免會簽流程卡住\n"
				+ "\n"			
				+ "　　2. 若流程已卡在看人員身上，請聯繫系統管理員或製程安全組，協助修改流程人員。　\n"
				+ "\n"			
				+ "　　MOC申請編號：<span style='font-size:16px;font-weight:bold'>" + ticketId + "</span>　\n"
				+ "　　MOC案名：" + mocName + " \n"
				// 通知給提案人
				+ "　　提案人員/部門：" + personData[0][1] + " / " + personData[0][2] + " [" + personData[0][0] + "] \n" 
				+ "\n"			
				// 原會簽者(異動者)
				+ "　　會簽人員/部門：<span style='color:red'>" + personData[1][1] + " / " + personData[1][2] + "</span> [" + personData[1][0] + "] "
				+ "<span style='color:gray'>(異動)</span> \n" 
				+ "\n"			
				+ "　<a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid=" + uid + "'>連結至CMMS</a> \n"
				+ "\n"			
				+ "\n"			
				+ "　※ 此信件會持續通知，直至重新選取該會簽部門人員。(已完成會簽人員之異動不再通知)";
		
		String logContent = "[CMMS自動通知]　"
				+ "MOC申請 會簽人員異動，故通知 提案人員/會簽人員，　"
				+ "1. 若流程尚未走到該人員，請盡快修改該會簽人員，以避免會簽流程卡住　"
				+ "2. 若流程已卡在看人員身上，請聯繫系統管理員或製程安全組，協助修改流程人員。　"
				+ "MOC申請編號："
				+ ticketId + "　MOC案名：" + mocName 
				+ "　提案人員/部門：" + personData[0][1] + " / " + personData[0][2] + " [" + personData[0][0] + "]"
				+ "　會簽人員/部門：" + personData[1][1] + " / " + personData[1][2] + " [" + personData[1][0] + "](異動)";
		
		EMailNotification mailNotify = new EMailNotification();
		
		// 增加收件者 --------------------------------------------------------------------------------
		mailNotify.addPersonMail(personData[0][1], personData[0][2], personData[0][3], false);
		// Recipient order is proposer then countersigner; only the countersigner gets true as the
		// last argument.
		mailNotify.addPersonMail(personData[1][1], personData[1][2], personData[1][3], true);
		
		// 增加email內容
		mailNotify.setMailTitle(title);
		mailNotify.setMailContent(content);
		mailNotify.setLogContent(logContent);
		mailNotify.setSendMailErrorMsg("MOC會簽人員異動");
		
		// 設定自動通知 log內容，並寄發信件
		mailNotify.turnOnCommLog(uid);
		
		// Sent once per matching record, so a ticket with several changed countersigners produces
		// several mails.
		mailNotify.sendMail();
		
	}	
	
	
}
