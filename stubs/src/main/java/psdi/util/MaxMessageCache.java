/*
 * Stand-in for the host's message cache: the texts of MAXMESSAGES by group and key.
 */
package psdi.util;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import psdi.server.MXServer;

public class MaxMessageCache {

	/** The message of the group and key, or null when MAXMESSAGES has none. */
	public MaxMessage getTaggedMessage(String group, String key) throws RemoteException, SQLException {
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection()
				.prepareStatement("SELECT VALUE FROM MAXMESSAGES WHERE MSGGROUP = ? AND MSGKEY = ?")) {
			ps.setString(1, group);
			ps.setString(2, key);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new MaxMessage(rs.getString(1)) : null;
			}
		}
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
