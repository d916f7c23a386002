/*
 * Stand-in for the host's start-center helpers.
 */
package psdi.app.scconfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCConfigUtil {

	/** The number as text; "" for 0, which means none. */
	public static String longToString(long value) {
		return value == 0 ? "" : Long.toString(value);
	}

	/** The first group of the first match of the pattern in the text, or "". */
	public static String extractValueFromXMLUsingRegex(String xml, String regex) {
		Matcher m = Pattern.compile(regex).matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : "";
	}
}
