package cpc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/**
 * Test rows written straight into the host's database, as the host's data would already hold them.
 */
public class HostData {

	public static void sql(String... statements) throws Exception {
		Connection con = MXServer.getMXServer().newConnection();
		try (Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} finally {
			con.close();
		}
	}

	/** The registered set of the object, as an application named app would open it, with the where. */
	public static MboSetRemote set(String object, String app, String where) throws Exception {
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
		set.setApp(app);
		set.setWhere(where);
		return set;
	}

	public static int count(String table, String where) throws Exception {
		try (Statement st = MXServer.getMXServer().getReadConnection().createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** The last message in the host's outbox. */
	public static MimeMessage lastMail() {
		List<MimeMessage> outbox = MXServer.getOutbox();
		return outbox.get(outbox.size() - 1);
	}

	/** The addresses of the message's recipients of the type, comma-separated. */
	public static String addresses(MimeMessage mail, RecipientType type) throws Exception {
		StringBuilder s = new StringBuilder();
		Address[] recipients = mail.getRecipients(type);
		for (Address a : recipients == null ? new Address[0] : recipients) {
			s.append(s.length() == 0 ? "" : ",").append(((InternetAddress) a).getAddress());
		}
		return s.toString();
	}
}
