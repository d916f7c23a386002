package cpc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

/**
 * Test rows written straight into the host's database, as the host's data would already hold them.
 */
public class HostData {

	/**
	 * All statements run in one transaction on a new connection: all are committed, or on an
	 * SQLException all are rolled back and the error is rethrown. The connection is closed in
	 * every case.
	 */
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
		return set(object, app, where, MXServer.getMXServer().getSystemUserInfo());
	}

	/** The same, opened by the user of the login id (a MAXUSER row). */
	public static MboSetRemote set(String object, String app, String where, String loginId) throws Exception {
		return set(object, app, where, MXServer.getMXServer().getUserInfo(loginId));
	}

	private static MboSetRemote set(String object, String app, String where, UserInfo user) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setApp(app);
		set.setWhere(where);
		return set;
	}

	/** As the host runs a cron task: the no-argument constructor, init(), then cronAction(). */
	public static void cron(Class<? extends SimpleCronTask> taskClass) throws Exception {
		// Same order as the host: constructor, init(), then cronAction().
		SimpleCronTask task = taskClass.getConstructor().newInstance();
		task.init();
		task.cronAction();
	}

	/** An outside database that the code reaches through the setting: a local H2 database, the statements run in it. */
	public static Connection external(String setting, String name, String... statements) throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// and the same name reaches the same database. MSSQLServer mode accepts SQL Server syntax
		// such as bracketed names.
		String url = "jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
		// Set before any connection is made, so the code under test reads this url.
		System.setProperty(setting, url);
		Connection con = DriverManager.getConnection(url, "sa", "");
		try (Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
		return con;
	}

	/**
	 * Table and where are pasted into the SQL as given, and the count is read on the host's read
	 * connection.
	 */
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
		// An empty outbox makes get(-1) throw.
		return outbox.get(outbox.size() - 1);
	}

	/** The addresses of the message's recipients of the type, comma-separated. */
	public static String addresses(MimeMessage mail, RecipientType type) throws Exception {
		StringBuilder s = new StringBuilder();
		Address[] recipients = mail.getRecipients(type);
		// A message with no recipients of the type gives an empty string.
		for (Address a : recipients == null ? new Address[0] : recipients) {
			s.append(s.length() == 0 ? "" : ",").append(((InternetAddress) a).getAddress());
		}
		return s.toString();
	}
}
