/*
 * Stand-in for the host's value formatting: dates in the user's locale and time zone.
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
}
