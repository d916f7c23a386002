/*
 * Sends a communication template's message by email and by SMS. sendMessage resolves sender,
 * reply-to, subject and body against the target record through SqlFormat. It then gathers email
 * recipients for the TO, CC and BCC relationships and SMS numbers for TO. It emails when any email
 * list is non-empty and texts each phone through the router handler registered as TWILIOSMS.
 * convertSendTo collects one relationship's addresses and, when the cpc.mail.transfertest property
 * is true, rewrites addresses in one domain to per-user test mailboxes.
 */
package cpc.common.commtmplt;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import psdi.common.commtmplt.CommTemplate;
import psdi.iface.router.Router;
import psdi.iface.router.TwilioHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.util.logging.MXLogger;

public class CustCommTemplate extends CommTemplate {

	public CustCommTemplate(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void sendMessage(MboRemote targetMbo, String[] attachFileNames) throws MXException, RemoteException {

		SqlFormat sqf = new SqlFormat(targetMbo, this.getString("sendfrom"));
		// Bind variables that cannot be resolved are tolerated instead of failing the whole send.
		sqf.setIgnoreUnresolved(true);
		String sendFrom = sqf.resolveContent();
		
		sqf = new SqlFormat(targetMbo, this.getString("ReplyTo"));
		sqf.setIgnoreUnresolved(true);
		String replyTo = sqf.resolveContent();
		
		// A sender is required even when only SMS would go out, and this check sits before the try
		// block, so its error reaches the caller unwrapped.
		if (sendFrom == null || sendFrom.equals(""))
		{
			throw new MXApplicationException("commlog", "sendFromRequired");
		}

		try
		{
			// The inherited two-argument overload goes through the three-argument override below,
			// so the transfer-test redirect applies to them.
			String to =  convertSendTo("COMMTMPLT_TO", targetMbo);
			String cc =  convertSendTo("COMMTMPLT_CC", targetMbo);
			String bcc = convertSendTo("COMMTMPLT_BCC", targetMbo);
			// Only the TO relationship supplies SMS numbers; CC and BCC never produce texts.
			HashSet<String> sendToPhones = convertSendToMap("COMMTMPLT_TO", targetMbo, "SMS");
			System.out.println("### COMMTMPLT_TO >> "+to);
			System.out.println("### COMMTMPLT_CC >> "+cc);
			System.out.println("### COMMTMPLT_BCC >> "+bcc);
			
			sqf = new SqlFormat(targetMbo, this.getString("subject"));
			sqf.setIgnoreUnresolved(true);
			String subject = sqf.resolveContent();
			
			sqf = new SqlFormat(targetMbo, this.getString("message"));
			sqf.setIgnoreUnresolved(true);
			String message = sqf.resolveContent();
			// A CRLF is appended only to a non-empty body, so an empty message stays empty.
			if (message.length() > 0)
			{
				message += "\r\n";
			}
			
			MXLogger logger = this.getMboLogger();
			if (logger.isInfoEnabled())
			{
				logger.info("Sending Email or sms from a communication template");
				logger.info("to emails: " + to);
				logger.info("to sms: " + StringUtility.createCommaString(sendToPhones));
				logger.info("cc: " + cc);
				logger.info("bcc: " + bcc);
				logger.info("subject: " + subject);
				logger.info("message: " + message);
			}

			// With no recipient of either kind, a warning is logged and the method returns without
			// error.
			if (to.equals("") && cc.equals("") && bcc.equals("") && sendToPhones.isEmpty())
			{
				if (logger.isWarnEnabled())
				{
					logger.warn("Communication Template " + this.getString("TEMPLATEID")
							+ " has no emails  or phones to send to.");
				}
				return;
			}else if(!(to.equals("") && cc.equals("") && bcc.equals(""))){

				// Email goes out only when at least one of TO, CC or BCC is non-empty, and no URL
				// attachments are passed.
				String[] urlNames = new String[0];
				MXServer.sendEMail(to, cc, bcc, sendFrom, subject, message, replyTo, attachFileNames, urlNames);
			}
			
			// SMS is sent independently of the email branch, so one template can both email and
			// text.
			if(!sendToPhones.isEmpty()){
				String primarySMS="";
				
				// UTF-8 keeps non-ASCII characters intact in the SMS body
				byte[] data = message.getBytes("UTF-8");
				
				// The handler is fetched once and reused: for each phone the recipient is set,
				// then invoke runs with an empty metadata map and the same body bytes.
				TwilioHandler twilioSMSHandler = (TwilioHandler)Router.getHandler("TWILIOSMS");
				
				Iterator<String> phones = sendToPhones.iterator();
				while(phones.hasNext()){
					primarySMS = phones.next();
					twilioSMSHandler.setTo(primarySMS);
					Map<String,Object> metaData = new HashMap<>();
					twilioSMSHandler.invoke( metaData, data);
				}
				
				return;
			}
		}
		catch (Exception ex)
		{
			// A failure in recipient lookup, email or SMS is logged and rethrown as a sendfailed
			// error; an email already sent is not undone if a later SMS fails.
			this.getMboLogger().error("Failed to send message.", ex);
			throw new MXApplicationException("commlog", "sendfailed", ex);
		}

		
	}
	
	public String convertSendTo(String relationship, MboRemote owner, String messagetype) throws MXException, RemoteException
    {
        HashSet<String> sendTo = convertSendToMap(relationship, owner, messagetype);
        MXServer mxserver = MXServer.getMXServer();
        // Any value other than "true", in any letter case, leaves every address unchanged.
        String value = mxserver.getProperty("cpc.mail.transfertest");
        HashSet<String> newSendTo = new HashSet<>();
        for(Iterator<String> it = sendTo.iterator(); it.hasNext();)
        {
            String send = it.next();
            // In transfer-test mode, internal addresses are redirected to a test mailbox
            if("true".equalsIgnoreCase(value))
            	if(send.contains("@customer.example")){
            		String userid = send.replace("@customer.example", "");
            		send = "tester+"+userid+"@mailtest.example";
            	}
            newSendTo.add(send);
        }
        return StringUtility.createCommaString(newSendTo);
    }

}
