/*
 * Stand-in for the host report engine's usage log of a run: keeps the user the run is for.
 */
package com.ibm.tivoli.maximo.report.birt.queue;

import psdi.security.UserInfo;

public class ScheduledReportUsageLogNotifier {
	private UserInfo userInfo;

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
