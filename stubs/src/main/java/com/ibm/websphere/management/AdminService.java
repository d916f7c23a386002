/*
 * Stand-in for the application server's admin service.
 */
package com.ibm.websphere.management;

public interface AdminService {
	AdminClient getDeploymentManagerAdminClient() throws Exception;
}
