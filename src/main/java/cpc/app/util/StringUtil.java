/*
 * Wraps the common string and date helpers for import and export, and rounds numeric strings to a
 * fixed scale.
 */
package cpc.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * 匯入匯出用字串工具
 */
public class StringUtil {

	/**
	 * null 或空白字串視為空
	 */
	public static boolean isEmpty(String str) {
		return common.util.StringUtil.isEmpty(str);
	}

	/**
	 * null 轉為空字串
	 */
	public static String emptyStr(String str) {
		return str == null ? "" : str;
	}

	public static String formatDate(Date date, String pattern) {
		return FDateUtil.formatDate(date, pattern);
	}

	public static String formatDigit(String num, int len) {
		return common.util.StringUtil.formatDigit(num, len);
	}

	/**
	 * 數字字串四捨五入至指定小數位數；空值為 0
	 */
	public static double getDecimalDoubleConvert(String num, int scale) {
		if (num == null || num.trim().length() == 0) {
			return 0;
		}
		// HALF_UP, for example "2.345" with scale 2 gives 2.35. Text that is not a number throws
		// NumberFormatException.
		return new BigDecimal(num.trim()).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
