/*
 * Stand-in for the application server's subject helper: runs the action as the subject (JAAS).
 */
package com.ibm.websphere.security.auth;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class WSSubject {

	@SuppressWarnings({ "removal", "unchecked" })
	public static Object doAs(Subject subject, PrivilegedAction action) {
		return Subject.doAs(subject, action);
	}
}
