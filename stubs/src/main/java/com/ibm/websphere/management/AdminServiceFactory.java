/*
 * Stand-in for the application server's admin service factory. No application server runs the
 * host here: the service it gives reaches no deployment manager, so the caller's error path answers.
 */
package com.ibm.websphere.management;

public class AdminServiceFactory {

	public static AdminService getAdminService() {
		return () -> {
			throw new IllegalStateException("no deployment manager is reachable");
		};
	}
}
