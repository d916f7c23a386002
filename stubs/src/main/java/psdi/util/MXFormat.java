/*
 * Stand-in for the host's value formatting: dates in the user's locale and time zone, and the
 * date and time patterns the host's own layout gives for every locale (yyyy-MM-dd, HH:mm:ss).
 */
package psdi.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MXFormat {
	public static String dateTimeToString(Date date, Locale locale, TimeZone timeZone) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	public static String getDatePattern(Locale locale) {
		return "yyyy-MM-dd";
	}

	public static String getTimePattern(Locale locale) {
		return "HH:mm:ss";
	}
}
