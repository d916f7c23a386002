/*
 * Workflow action that emails the people tied to an MOC request once it is approved for change.
 * The entry point handles only the WACTING status and throws for any other. requestApproved
 * gathers recipients from five person fields on the record and from each row of its
 * ZZ_MOC_COLL_RECORD set. It then builds the title, an HTML body with a link, and plain log text,
 * and hands them to an EMailNotification, which logs against the ticket's UID before sending.
 */
package cpc.app.moc;

import common.util.StringUtil;

import cpc.app.email.EMailNotification;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 寄發郵件通知收件人(各相關User角色)
 * 
 */
public class WfMailNotify implements ActionCustomClass {

	public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
		String currentStatus = mbo.getString("STATUS");
		// MOC申請-核准(同意變更)
		if ("WACTING".equalsIgnoreCase(currentStatus)) {
			requestApproved(mbo);
		} else {
			final String error_content = " Email通知錯誤 (錯誤狀態=" + currentStatus + ")";
			throw new MXException("錯誤 ", error_content) {
				private static final long serialVersionUID = 1L;
			};
		}
	}
	
	/**
	 * 郵件通知(MOC申請-核准(同意變更) )
	 * 
	 * @param mbo
	 */
	private void requestApproved(MboRemote mbo) throws MXException, RemoteException {
		long uid = mbo.getLong("TICKETUID");
		String ticketid = mbo.getString("TICKETID");
		String mocNum = mbo.getString("F_MOCNUM");
		String applyDept = mbo.getString("F_APPLYDEPT");
		String applyDeptDest = mbo.getString("F_APPLYDEPT.DESCRIPTION");
		String mocName = mbo.getString("F_MOCNAME");
		
		// Recipients are added in this order; the first person is added with the flag false, and
		// every later one with true.
		EMailNotification mailNotify = new EMailNotification();
		/* 1、作業組長 */
		mailNotify.addPersonMail(mbo.getString("ZZ_MOC_OWNER"), mbo.getString("ZZ_MOC_OWNER.DISPLAYNAME"), mbo.getString("ZZ_MOC_OWNER.PRIMARYEMAIL"), false);
		/* 2、MOC申請負責人 */
		mailNotify.addPersonMail(mbo.getString("ZZ_MOC_OWNER_P3"), mbo.getString("ZZ_MOC_OWNER_P3.DISPLAYNAME"), mbo.getString("ZZ_MOC_OWNER_P3.PRIMARYEMAIL"), true);
		/* 3、MOC申請負責人(副本) */
		mailNotify.addPersonMail(mbo.getString("ZZ_MOC_OWNER_P2"), mbo.getString("ZZ_MOC_OWNER_P2.DISPLAYNAME"), mbo.getString("ZZ_MOC_OWNER_P2.PRIMARYEMAIL"), true);
		/* 4、MOC審查人 */
		mailNotify.addPersonMail(mbo.getString("ZZ_MOC_SUPERVISOR"), mbo.getString("ZZ_MOC_SUPERVISOR.DISPLAYNAME"), mbo.getString("ZZ_MOC_SUPERVISOR.PRIMARYEMAIL"), true);
		/* 5、MOC審查人(副本) */
		mailNotify.addPersonMail(mbo.getString("ZZ_MOC_SUPERVISOR_P2"), mbo.getString("ZZ_MOC_SUPERVISOR_P2.DISPLAYNAME"), mbo.getString("ZZ_MOC_SUPERVISOR_P2.PRIMARYEMAIL"), true);
		/* 6、設定主管(CASE:送簽主管有可能有一個) */
		MboSetRemote recordMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD");
		MboRemote recordMbo;
		int r = 0;
		// getMbo returns null past the last row, so the loop adds each row's planner and stops at
		// the first null; an empty set adds no one.
		for (recordMbo = recordMboSet.getMbo(r); recordMbo != null; recordMbo = recordMboSet.getMbo(r)) {
			mailNotify.addPersonMail(recordMbo.getString("F_PLANNER"), recordMbo.getString("F_PLANNER.DISPLAYNAME"),
					recordMbo.getString("F_PLANNER.PRIMARYEMAIL"), true);
			r++;
		}
		
		// mail title
		String title = "<CMMS> MOC申請-同意變更通知 [" + ticketid + "]"
				+ " [" + applyDept + "]"
				+ " [" + mocName + "]";
		// mail body
		String content = "MOC申請 主管呈核已完成，同意變更，請至CMMS檢視MOC申請詳細內容！　\n\n"
				+ "　　MOC申請編號：" + ticketid + "　\n\n"
				+ (StringUtil.isEmpty(mocNum) ? "" : "　　MOC案號：" + mocNum + "　\n\n")
				+ "　　MOC案名：" + mocName + "　\n\n"
				+ "　　主辦部門：" + applyDept + "/" + applyDeptDest + "　\n\n"
				+ "<a href='http://[CMMS_host]/maximo/ui/?event=loadapp&value=mocrq&uniqueid=" + uid + "'>連結至CMMS</a>";
		// log content
		String logContent = "MOC申請 主管呈核已完成，同意變更，請至CMMS檢視MOC申請詳細內容！"
				+ " MOC申請編號：" + ticketid
				+ (StringUtil.isEmpty(mocNum) ? "" : " MOC案號：" + mocNum)
				+ "　MOC案名：" + mocName
				+ "　主辦部門：" + applyDept + " / " + applyDeptDest;
		
		// The title reads like <CMMS> MOC申請-同意變更通知 [T100] [D1] [name]; the case-number line
		// appears in body and log only when F_MOCNUM is non-empty. sendMail is called after every
		// setting is in place.
		mailNotify.setMailTitle(title);
		mailNotify.setSendMailErrorMsg("MOC申請-同意變更");
		mailNotify.setMailContent(content);
		mailNotify.setLogContent(logContent);
		mailNotify.turnOnCommLog(uid);
		mailNotify.sendMail();
	}
}
