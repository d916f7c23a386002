/*
 * Stand-in for the application server's configuration helper: names a configuration type.
 */
package com.ibm.websphere.management.configservice;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {

	public static ObjectName createObjectName(ObjectName scope, String type) throws MalformedObjectNameException {
		return new ObjectName("appserver:type=" + type);
	}
}
