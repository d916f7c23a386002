/*
 * Stand-in for the application server's configuration service, reached through an admin client.
 * No deployment manager is there to hold a configuration: each read is refused.
 */
package com.ibm.websphere.management.configservice;

import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;

public class ConfigServiceProxy {
	private final AdminClient client;

	public ConfigServiceProxy(AdminClient client) {
		this.client = client;
	}

	public ObjectName[] resolve(Session session, String containment) throws Exception {
		throw new IllegalStateException("no configuration service behind " + client);
	}

	public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
			throws Exception {
		throw new IllegalStateException("no configuration service behind " + client);
	}

	public Object getAttribute(Session session, ObjectName object, String name) throws Exception {
		throw new IllegalStateException("no configuration service behind " + client);
	}
}
