/*
 * Stand-in for the host's fixed loggers: the host's main logger, which its own classes log to.
 */
package psdi.util.logging;

public interface FixedLoggers {
	MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("host");
}
