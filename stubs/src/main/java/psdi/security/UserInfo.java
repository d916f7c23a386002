/*
 * Stand-in for the host's signed-in user: login and person id, insert site and organisation,
 * locale, time zone and language. The host's server builds it from its MAXUSER row.
 */
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

public class UserInfo {
	private final String loginID;
	private final String personId;
	private final String displayName;
	private final String insertSite;
	private final String insertOrg;
	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	private String langCode = "EN";

	public UserInfo(String loginID, String personId, String displayName, String insertSite, String insertOrg) {
		this.loginID = loginID;
		this.personId = personId;
		this.displayName = displayName;
		this.insertSite = insertSite;
		this.insertOrg = insertOrg;
	}

	public String getLoginID() {
		return loginID;
	}

	public String getUserName() {
		return loginID;
	}

	public String getLoginUserName() {
		return loginID;
	}

	public String getPersonId() {
		return personId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getInsertSite() {
		return insertSite;
	}

	public String getInsertOrg() {
		return insertOrg;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String id) {
		this.timeZone = TimeZone.getTimeZone(id);
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public ConnectionKey getConnectionKey() {
		return new ConnectionKey(this);
	}
}
