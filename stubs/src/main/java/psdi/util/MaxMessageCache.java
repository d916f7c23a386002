/*
 * Stand-in for the host's message cache: the texts of MAXMESSAGES by group and key.
 */
package psdi.util;

import java.rmi.RemoteException;
import java.text.MessageFormat;

import psdi.server.MXServer;

public class MaxMessageCache {

	/** The message of the group and key, or null when MAXMESSAGES has none. */
	public MaxMessage getTaggedMessage(String group, String key) throws MXException, RemoteException {
		String text = MXServer.getMXServer().queryValue("SELECT VALUE FROM MAXMESSAGES WHERE MSGGROUP = ? AND MSGKEY = ?",
				group, key);
		return text == null ? null : new MaxMessage(text);
	}

	public static class MaxMessage {
		private final String text;

		MaxMessage(String text) {
			this.text = text;
		}

		public String getMessage() {
			return text;
		}

		/** The text with {0}, {1}.. taking the parameters. */
		public String getMessage(Object[] params) {
			return MessageFormat.format(text, params);
		}
	}
}
