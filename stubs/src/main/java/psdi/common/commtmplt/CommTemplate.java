/*
 * Stand-in for the host's communication template (a COMMTEMPLATE row). Its recipients are the
 * COMMTMPLTSENDTO rows reached by the COMMTMPLT_TO / _CC / _BCC relationships: a person (TYPE
 * PERSON), a role resolved against the target (TYPE ROLE) or a plain address (TYPE EMAIL). A
 * person is reached by the primary e-mail address, or for SMS by the primary phone. The one-argument
 * sendMessage goes through the two-argument one, and the two-argument convertSendTo through the
 * three-argument one, so a subclass's overrides apply.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.HashSet;

import javax.mail.MessagingException;

import psdi.common.role.MaxRoleRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CommTemplate extends Mbo implements CommTemplateRemote {
	public CommTemplate(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void sendMessage(MboRemote target) throws MXException, RemoteException {
		sendMessage(target, null);
	}

	/** Mails the subject and message, resolved against the target, to the template's recipients. */
	public void sendMessage(MboRemote target, String[] attachFileNames) throws MXException, RemoteException {
		try {
			MXServer.sendEMail(convertSendTo("COMMTMPLT_TO", target), convertSendTo("COMMTMPLT_CC", target),
					convertSendTo("COMMTMPLT_BCC", target), resolve(target, "SENDFROM"), resolve(target, "SUBJECT"),
					resolve(target, "MESSAGE"), resolve(target, "REPLYTO"), attachFileNames, null);
		} catch (MessagingException e) {
			throw new MXApplicationException("commlog", "sendfailed", e);
		}
	}

	private String resolve(MboRemote target, String attribute) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(target, getString(attribute));
		sqf.setIgnoreUnresolved(true);
		return sqf.resolveContent();
	}

	public String convertSendTo(String relationship, MboRemote owner) throws MXException, RemoteException {
		return convertSendTo(relationship, owner, "EMAIL");
	}

	public String convertSendTo(String relationship, MboRemote owner, String messagetype) throws MXException, RemoteException {
		return String.join(",", convertSendToMap(relationship, owner, messagetype));
	}

	/** The addresses (or, for SMS, the phones) of the recipients on the relationship. */
	public HashSet<String> convertSendToMap(String relationship, MboRemote owner, String messageType)
			throws MXException, RemoteException {
		boolean sms = "SMS".equalsIgnoreCase(messageType);
		HashSet<String> sendTo = new HashSet<>();
		MboSetRemote rows = getMboSet(relationship);
		for (int i = 0; rows.getMbo(i) != null; i++) {
			MboRemote row = rows.getMbo(i);
			String type = row.getString("TYPE");
			MboSetRemote people = null;
			if ("EMAIL".equals(type) && !sms) {
				sendTo.add(row.getString("EMAILADDRESS"));
			} else if ("PERSON".equals(type)) {
				people = row.getMboSet("COMMTMPLTSENDTO_PERSON");
			} else if ("ROLE".equals(type)) {
				MboRemote role = row.getMboSet("COMMTMPLTSENDTO_ROLE").getMbo(0);
				people = role == null ? null : ((MaxRoleRemote) role).resolveRole(owner);
			}
			for (int p = 0; people != null && people.getMbo(p) != null; p++) {
				String contact = people.getMbo(p).getString(sms ? "PRIMARYPHONE" : "PRIMARYEMAIL.EMAILADDRESS");
				if (!contact.isEmpty()) {
					sendTo.add(contact);
				}
			}
		}
		return sendTo;
	}
}
