/*
 * Stand-in for the host's server. One instance; on first use it opens the database named by the
 * system property mxe.db.url (an in-memory H2 database in SQL Server mode by default) and, when
 * the database is empty, runs db/schema.sql and db/dictionary.sql from the main code's
 * resources. It creates the registered set class of an object, gives the system user, reads
 * settings from system properties, lends database connections and gives the services the code
 * looks up (SECURITY, BIRTREPORT, WORKFLOW, MAXVARS, REPORT, SITE), its message cache and the security context
 * flag that a caller may raise for a while (the stand-in keeps it; it checks no access by it).
 * Mail is built as a real message and kept in an outbox (logged, readable by tests); nothing
 * leaves the machine.
 */
package psdi.server;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;

import psdi.app.report.ReportService;
import psdi.app.site.SiteService;
import psdi.mbo.DataDictionary;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxMessageCache;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.WorkFlowService;

public class MXServer implements MboServerInterface, MXServerRemote {
	/** The security context a caller may set: READWRITE lets it write where its groups would not. */
	public enum SecurityContextFlag {
		NONE, READWRITE
	}

	private static final String DEFAULT_URL = "jdbc:h2:mem:host;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
	private static MXServer server;
	private static final List<MimeMessage> OUTBOX = new ArrayList<>();

	private final String url;
	private final Connection readConnection;
	private final DataDictionary dictionary;
	private final DBManager dbManager = new DBManager(this);
	private final Map<String, Object> services = new HashMap<>();
	private final MaxMessageCache messageCache = new MaxMessageCache();
	private SecurityContextFlag securityContext = SecurityContextFlag.NONE;

	private MXServer() throws SQLException {
		url = System.getProperty("mxe.db.url", DEFAULT_URL);
		readConnection = DriverManager.getConnection(url, "sa", "");
		try (ResultSet rs = readConnection.getMetaData().getTables(null, "PUBLIC", "MAXOBJECT", null);
				Statement st = readConnection.createStatement()) {
			if (!rs.next()) {
				st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql' CHARSET 'UTF-8'");
				st.execute("RUNSCRIPT FROM 'classpath:db/dictionary.sql' CHARSET 'UTF-8'");
			}
		}
		dictionary = new DataDictionary(readConnection);
		services.put("SECURITY", new SecurityService());
		services.put("BIRTREPORT", new ReportAdminService());
		services.put("WORKFLOW", new WorkFlowService());
		services.put("MAXVARS", new MaxVarService());
		services.put("REPORT", new ReportService());
		services.put("SITE", new SiteService());
	}

	public static synchronized MXServer getMXServer() throws RemoteException {
		if (server == null) {
			try {
				server = new MXServer();
			} catch (SQLException e) {
				throw new RemoteException("the host's database can't be opened", e);
			}
		}
		return server;
	}

	/** A new set of the class registered for the object. */
	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException {
		MboSetInfo info;
		try {
			info = dictionary.getMboSetInfo(objectName);
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		MboSet set;
		try {
			set = info.getClassName() == null ? new MboSet(this)
					: (MboSet) Class.forName(info.getClassName()).getConstructor(MboServerInterface.class)
							.newInstance(this);
		} catch (ReflectiveOperationException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof MXException) {
				throw (MXException) cause;
			}
			throw new MXApplicationException("system", "classnotfound", new Object[] { info.getClassName() }, cause);
		}
		set.setSetInfo(info, userInfo);
		return set;
	}

	/** A new set of the object's rows that match the where clause, its :1, :2.. taking the values. */
	public MboSetRemote getMboSet(String objectName, UserInfo userInfo, String where, String... values)
			throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(where);
		for (int i = 0; i < values.length; i++) {
			sqf.setObject(i + 1, objectName, null, values[i]);
		}
		MboSetRemote set = getMboSet(objectName, userInfo);
		set.setWhere(sqf.format());
		return set;
	}

	public UserInfo getSystemUserInfo() throws MXException, RemoteException {
		return getUserInfo(System.getProperty("mxe.adminuserloginid", "MAXADMIN"));
	}

	/** The user of a MAXUSER row, with its default insert site and that site's organisation. */
	public UserInfo getUserInfo(String loginId) throws MXException, RemoteException {
		List<String[]> rows = query("SELECT U.LOGINID, U.PERSONID, P.DISPLAYNAME, U.DEFSITE, S.ORGID FROM MAXUSER U"
				+ " LEFT JOIN PERSON P ON P.PERSONID = U.PERSONID LEFT JOIN SITE S ON S.SITEID = U.DEFSITE"
				+ " WHERE UPPER(U.LOGINID) = UPPER(?)", loginId);
		if (rows.isEmpty()) {
			throw new MXApplicationException("access", "invaliduser", new Object[] { loginId });
		}
		String[] u = rows.get(0);
		return new UserInfo(u[0], u[1], u[2] == null ? u[1] : u[2], u[3], u[4]);
	}

	public String getProperty(String name) {
		return System.getProperty(name);
	}

	public Properties getConfig() {
		return System.getProperties();
	}

	public Properties getMxServerConfig() {
		return System.getProperties();
	}

	public Date getDate() {
		return new Date();
	}

	public DBManager getDBManager() {
		return dbManager;
	}

	public DataDictionary getMaximoDD() {
		return dictionary;
	}

	public MaxVarServiceRemote getMaxVar() {
		return (MaxVarServiceRemote) services.get("MAXVARS");
	}

	public MaxMessageCache getMaxMessageCache() {
		return messageCache;
	}

	public SecurityContextFlag getSecurityContext() {
		return securityContext;
	}

	public void setSecurityCheck(SecurityContextFlag flag) {
		securityContext = flag;
	}

	/** The service registered under the name. */
	public Object lookup(String name) throws MXException {
		Object service = services.get(name.toUpperCase());
		if (service == null) {
			throw new MXApplicationException("system", "noservice", new Object[] { name });
		}
		return service;
	}


	/** The connection that sets read through (autocommit on). */
	public Connection getReadConnection() {
		return readConnection;
	}

	/** The rows that the query reads, each as the text of its columns; the values fill its ?s in order. */
	public List<String[]> query(String sql, Object... values) throws MXException {
		try (PreparedStatement ps = readConnection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			List<String[]> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[columns];
					for (int c = 0; c < columns; c++) {
						row[c] = rs.getString(c + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The first column of the first row that the query reads; null when it reads none. */
	public String queryValue(String sql, Object... values) throws MXException {
		List<String[]> rows = query(sql, values);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/** A new connection to the host's database, autocommit off. */
	public Connection newConnection() {
		try {
			Connection con = DriverManager.getConnection(url, "sa", "");
			con.setAutoCommit(false);
			return con;
		} catch (SQLException e) {
			throw new IllegalStateException("the host's database can't be opened", e);
		}
	}

	/**
	 * Builds the message (comma-separated addresses, the files attached) and puts it in the
	 * outbox.
	 */
	public static void sendEMail(String to, String cc, String bcc, String from, String subject, String message,
			String replyTo, String[] attachFileNames, String[] urlNames) throws MessagingException {
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setFrom(new InternetAddress(from));
		mail.setRecipients(RecipientType.TO, InternetAddress.parse(to == null ? "" : to, false));
		mail.setRecipients(RecipientType.CC, InternetAddress.parse(cc == null ? "" : cc, false));
		mail.setRecipients(RecipientType.BCC, InternetAddress.parse(bcc == null ? "" : bcc, false));
		if (replyTo != null && !replyTo.isEmpty()) {
			mail.setReplyTo(InternetAddress.parse(replyTo, false));
		}
		mail.setSubject(subject, "UTF-8");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(message == null ? "" : message, "UTF-8");
		parts.addBodyPart(text);
		for (String name : attachFileNames == null ? new String[0] : attachFileNames) {
			MimeBodyPart file = new MimeBodyPart();
			try {
				file.attachFile(new File(name));
			} catch (java.io.IOException e) {
				throw new MessagingException("attachment " + name, e);
			}
			parts.addBodyPart(file);
		}
		mail.setContent(parts);
		mail.saveChanges();
		synchronized (OUTBOX) {
			OUTBOX.add(mail);
		}
		MXLoggerFactory.getLogger("host.mail").info("mail to " + to + " cc " + cc + ": " + subject);
	}

	/** The messages sent so far, oldest first. */
	public static List<MimeMessage> getOutbox() {
		synchronized (OUTBOX) {
			return new ArrayList<>(OUTBOX);
		}
	}
}
