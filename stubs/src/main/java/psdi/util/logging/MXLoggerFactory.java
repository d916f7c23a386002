/*
 * Stand-in for the host's logger factory: one MXLogger per name.
 */
package psdi.util.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MXLoggerFactory {
	private static final Map<String, MXLogger> LOGGERS = new ConcurrentHashMap<>();

	public static MXLogger getLogger(String name) {
		return LOGGERS.computeIfAbsent(name, MXLogger::new);
	}
}
