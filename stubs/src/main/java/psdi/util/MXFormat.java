/*
 * Stand-in for the host's formatter: the date and time patterns of a locale. The stand-in writes
 * dates in one layout for every locale, the one its records give back (yyyy-MM-dd HH:mm:ss).
 */
package psdi.util;

import java.util.Locale;

public class MXFormat {

	public static String getDatePattern(Locale locale) {
		return "yyyy-MM-dd";
	}

	public static String getTimePattern(Locale locale) {
		return "HH:mm:ss";
	}
}
