/*
 * Stand-in for the host's string helpers.
 */
package psdi.util;

import java.util.Collection;

public class StringUtility {
	/** The values joined with commas; empty for none. */
	public static String createCommaString(Collection<String> values) {
		return values == null ? "" : String.join(",", values);
	}
}
