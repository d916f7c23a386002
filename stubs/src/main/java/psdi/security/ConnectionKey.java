/*
 * Stand-in for the host's connection key: names the user a database connection is lent to.
 */
package psdi.security;

public class ConnectionKey {
	private final UserInfo userInfo;

	public ConnectionKey(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
