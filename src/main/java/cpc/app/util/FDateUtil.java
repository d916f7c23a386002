/*
 * Formats dates with SimpleDateFormat, but first rewrites each unquoted run of exactly three 'y'
 * into the quoted ROC year.
 */
package cpc.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式工具：格式中的 "yyy" 為三碼民國年（西元年 - 1911），其餘同 SimpleDateFormat
 */
public class FDateUtil {

	/**
	 * 例如 2024/03/01 以 "yyyMMdd" 格式為 "1130301"；日期為 null 時傳回 null
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Zero-padded to three digits. For example 2024 gives "113" and 2000 gives "089".
		String rocYear = String.format("%03d", cal.get(Calendar.YEAR) - 1911);
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int run = 1;
			// Counts how many times the same character repeats. "yyyMMdd" splits into yyy, MM and
			// dd.
			while (i + run < pattern.length() && pattern.charAt(i + run) == c) {
				run++;
			}
			if (c == '\'') {
				// A quote run toggles literal mode, so y inside quoted text is left alone.
				quoted = !quoted;
			}
			// Only runs of exactly three y are replaced. "yyyy" and "yy" keep the Gregorian year.
			if (!quoted && c == 'y' && run == 3) {
				// Quoted so SimpleDateFormat prints the digits as literal text rather than as
				// pattern letters.
				sb.append('\'').append(rocYear).append('\'');
			} else {
				sb.append(pattern, i, i + run);
			}
			i += run;
		}
		return new SimpleDateFormat(sb.toString()).format(date);
	}

	public static String formatDateToString(Date date, String pattern) throws Exception {
		return formatDate(date, pattern);
	}
}
