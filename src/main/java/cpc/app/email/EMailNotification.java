/*
 * Collects recipients, subject and body for one notification e-mail, sends it through
 * MXServer.sendEMail, and can record it as a communication-log entry. Callers fill it with
 * addPersonMail and the setters, may call turnOnCommLog with a positive owner id, and then call
 * sendMail. The constructor reads the sender, the host name and a test mailbox from server
 * properties. sendMail redirects company-domain receivers to the test mailbox when the sender is
 * outside that domain, sends the mail, then writes the log. Send and log failures surface as
 * MXException carrying sendMailErrorMsg.
 */
package cpc.app.email;

import common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

@Deprecated
public class EMailNotification {
	private String systemSender;
	private String cmmsHostname;
	private String gmailForTest;
	/**
	 * Maps display name to address. Both maps are HashMaps, so the order of names in the header is
	 * not fixed.
	 */
	private Map<String, String> mailReceiverMap = new HashMap<String, String>();
	private Map<String, String> mailCopyMap = new HashMap<String, String>();
	private String mailTitle;
	private String mailContent;
	/**
	 * Must be set when the log is on, because addCommLog calls replace on it.
	 */
	private String logContent;
	private String sendMailErrorMsg;
	
	private boolean isSetCommLog = false;
	private long ownerid = 0;
	
	public EMailNotification() {
		try {
			// If reading the configuration fails, these fields stay null.
			systemSender = MXServer.getMXServer().getMxServerConfig().getProperty("mxe.adminEmail");
			cmmsHostname = MXServer.getMXServer().getMxServerConfig().getProperty("custom.cmms.hostname");
			gmailForTest = MXServer.getMXServer().getMxServerConfig().getProperty("custom.test.receiveGmail");
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
		// These placeholders are used until the setters replace them.
		this.mailTitle = "[無標題]";
		this.mailContent = "[無內容]";
		this.sendMailErrorMsg = "[發信錯誤]";
	}
	
	public void addPersonMail(String personId, String displayName, String mail, boolean isCopy) {
		// With no address, an id made only of digits becomes the local part of a company-domain
		// address. An id with any other character drops the person, and an empty id with no
		// address is also skipped.
		if (StringUtil.isEmpty(mail) && (!StringUtil.isEmpty(personId))) {
			for (int i = 0; i < personId.length(); i++)
				if ((personId.charAt(i) < '0') || ('9' < personId.charAt(i)))
					return; //非符合正則表達式：[0-9]*，無法作成信箱！
			
			mail = personId + "@company.example";
		}
		// A null or empty mail is skipped; entries are keyed by display name, so a repeated name replaces
		// the earlier address.
		if (!StringUtil.isEmpty(mail)) {
			if (isCopy) {
				mailCopyMap.put(displayName, mail);
			} else {
				mailReceiverMap.put(displayName, mail);
			}
		}
	}
	
	public void sendMail() throws MXException {
		// At least one direct receiver is required, and copies are optional.
		if (mailReceiverMap.isEmpty())
			throw new MXException("錯誤 ", "EMailNotification.sendMail [未設定收件人]") { private static final long serialVersionUID = 1L; };
		
		StringBuffer receivers = new StringBuffer();
		StringBuffer copys = new StringBuffer();
		for (String person : mailReceiverMap.keySet()) {
			String mail = mailReceiverMap.get(person);
			// When the sender is outside the company domain, the address becomes the test
			// mailbox's local part, a plus sign and the original local part at gmail.com. This
			// keeps receivers apart inside one test inbox.
			if ((!systemSender.contains("company.example")) && (mail.contains("company.example"))) {
				if ((!StringUtil.isEmpty(gmailForTest)) && (gmailForTest.endsWith("@gmail.com")))
					mail = gmailForTest.replace("@gmail.com", "") + "+" + mail.replace("@company.example", "") + "@gmail.com";
			}
			receivers.append(person);
			receivers.append("<");
			receivers.append(mail);
			// Each entry is written as name<mail>, so the list ends with a trailing comma.
			receivers.append(">,");
		}
		for (String person : mailCopyMap.keySet()) {
			String mail = mailCopyMap.get(person);
			if ((!systemSender.contains("company.example")) && (mail.contains("company.example"))) {
				if ((!StringUtil.isEmpty(gmailForTest)) && (gmailForTest.endsWith("@gmail.com")))
					mail = gmailForTest.replace("@gmail.com", "") + "+" + mail.replace("@company.example", "") + "@gmail.com";
			}
			copys.append(person);
			copys.append("<");
			copys.append(mail);
			copys.append(">,");
		}
		
		String receiverStr = null;
		String copyStr = null;
		try {
			// The UTF-8 bytes of each list are re-read as ISO8859-1, giving one char per byte,
			// before they go into the header.
			receiverStr = new String(receivers.toString().getBytes("UTF-8"), "ISO8859-1");
			copyStr = new String(copys.toString().getBytes("UTF-8"), "ISO8859-1");
		
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String bcc = "bcc-archive@vendor.example";
		
		//*****正式發信
		mailContent = mailContent.replace("[CMMS_host]", cmmsHostname);
		try {
			MXServer.sendEMail(receiverStr, copyStr, bcc, systemSender, mailTitle, mailContent, null, null, null);
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MXException("錯誤 ", (new StringBuilder(" ")).append(sendMailErrorMsg).append("-自動發信錯誤").toString(), e) {
				private static final long serialVersionUID = 1L; };
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXException("錯誤 ", (new StringBuilder(" ")).append(sendMailErrorMsg).append("-自動發信其他錯誤").toString(), e) {
				private static final long serialVersionUID = 1L; };
		}
		
		try {
			// The log receives the lists before the re-encoding, so names keep their readable
			// form.
			addCommLog(receivers.toString(), copys.toString());
		} catch (RemoteException | MXException e) {
			e.printStackTrace();
			throw new MXException("錯誤 ", (new StringBuilder(" ")).append(sendMailErrorMsg).append("-加入通訊日誌發生錯誤").toString(), e) {
				private static final long serialVersionUID = 1L; };
		}
		
		
	}

	/**
	 * 在sr.commlog中新增一筆發送信件的記錄
	 * @param receivers
	 * @param copys
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void addCommLog(String receivers, String copys) throws RemoteException, MXException {
		// A log row is written only after turnOnCommLog was called with an id above zero.
		if ((isSetCommLog) && (ownerid > 0)) {
			MboSetRemote mocMboSet = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo());
			// The row is added under the COMMLOG relation of the first SR record in the set, and
			// its owner fields are then set explicitly.
			MboSetRemote logMboSet = mocMboSet.getMbo(0).getMboSet("COMMLOG");
			
			String content = logContent;
			content = content.replace("\n", " ");
			content = content.replace("\t", " ");
			content = content.replace("　", " ");
			// Repeated replacement collapses runs of spaces. For example, a newline followed by a
			// tab becomes two spaces and then one.
			for (;content.contains("  ");)
				content = content.replace("  ", " ");
			
			MboRemote logMbo = logMboSet.add();
			logMbo.setValue("sendto", receivers);
			logMbo.setValue("sendfrom", systemSender);
			logMbo.setValue("cc", copys);
			logMbo.setValue("subject", mailTitle);
			logMbo.setValue("message", content);
			// NOACCESSCHECK lets these owner fields be written without the usual field access
			// check.
			logMbo.setValue("ownertable", "AUTO_MAIL", MboConstants.NOACCESSCHECK);
			logMbo.setValue("ownerid", ownerid, MboConstants.NOACCESSCHECK);
			
			logMboSet.save();
			mocMboSet.close();
		}
	}
	
	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}
	
	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}
	
	public void setSendMailErrorMsg(String sendMailErrorMsg) {
		this.sendMailErrorMsg = sendMailErrorMsg;
	}
	
	/**
	 * uid must be above zero, or addCommLog writes nothing.
	 */
	public void turnOnCommLog(long uid) {
		this.isSetCommLog = true;
		this.ownerid = uid;
	}
	
	public void turnOffCommLog() {
		this.isSetCommLog = false;
		this.ownerid = 0;
	}

}
