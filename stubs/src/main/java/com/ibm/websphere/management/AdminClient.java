/*
 * Stand-in for the application server's admin client: the connection to a deployment manager.
 * No deployment manager is there; the stand-in service never hands one out.
 */
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {
	Set queryMBeans(ObjectName name, QueryExp query) throws Exception;
}
