/*
 * Stand-in for the host's user profile: the user's default insert site and its organisation.
 */
package psdi.security;

public class ProfileRemote {
	private final UserInfo userInfo;

	public ProfileRemote(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getDefaultSite() {
		return userInfo.getInsertSite();
	}

	public String getDefaultOrg() {
		return userInfo.getInsertOrg();
	}
}
