/*
 * Stand-in for the application server's sign-in callback handler: answers the name and password
 * callbacks of a JAAS login with the values it was given.
 */
package com.ibm.websphere.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class WSCallbackHandlerImpl implements CallbackHandler {
	private final String user;
	private final String password;

	public WSCallbackHandlerImpl(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (Callback c : callbacks) {
			if (c instanceof NameCallback) {
				((NameCallback) c).setName(user);
			} else if (c instanceof PasswordCallback) {
				((PasswordCallback) c).setPassword(password == null ? null : password.toCharArray());
			} else {
				throw new UnsupportedCallbackException(c);
			}
		}
	}
}
