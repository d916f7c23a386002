/*
 * Stand-in for the host's MXException: the checked exception of every business-object call.
 * It carries an error group, a key and the message parameters; the message names them, and the
 * localized message is the host's text for them.
 */
package psdi.util;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MaxMessageCache.MaxMessage;

public class MXException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String errorGroup;
	private final String errorKey;
	private final Object[] params;

	public MXException() {
		this(null, null, null, null);
	}

	public MXException(String group, String key) {
		this(group, key, null, null);
	}

	public MXException(String group, String key, Object[] params) {
		this(group, key, params, null);
	}

	public MXException(String group, String key, Throwable cause) {
		this(group, key, null, cause);
	}

	public MXException(String group, String key, Object[] params, Throwable cause) {
		super(text(group, key, params), cause);
		this.errorGroup = group;
		this.errorKey = key;
		this.params = params;
	}

	public String getErrorGroup() {
		return errorGroup;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public Object[] getParameters() {
		return params;
	}

	/**
	 * The host's text of the group and key (MAXMESSAGES), with the parameters in place of {0}..;
	 * without one, the plain message.
	 */
	@Override
	public String getLocalizedMessage() {
		try {
			MaxMessage message = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(errorGroup, errorKey);
			if (message != null) {
				return message.getMessage(params == null ? new Object[0] : params);
			}
		} catch (MXException | RemoteException e) {
			// no message text to be had: the plain message
		}
		return getMessage();
	}

	/** A key that is a name reads "group#key"; a free-text key reads as itself. */
	private static String text(String group, String key, Object[] params) {
		StringBuilder sb = new StringBuilder();
		if (key != null && key.matches("[A-Za-z0-9_]+")) {
			sb.append(group).append('#').append(key);
		} else {
			sb.append(key == null ? "" : key);
		}
		if (params != null && params.length > 0) {
			sb.append(':');
			for (Object p : params) {
				sb.append(' ').append(p);
			}
		}
		return sb.toString();
	}
}
