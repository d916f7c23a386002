/*
 * Stand-in for the host's integration router: gives the outbound handler registered under a name.
 * Only the SMS handler (TWILIOSMS) is known here.
 */
package psdi.iface.router;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Router {
	public static Object getHandler(String name) throws MXException {
		if ("TWILIOSMS".equalsIgnoreCase(name)) {
			return new TwilioHandler();
		}
		throw new MXApplicationException("iface", "nohandler", new Object[] { name });
	}
}
