/*
 * Offers string checks and left zero-padding. The int and long versions convert to text and pad
 * the same way.
 */
package common.util;

import java.util.Vector;

/**
 * 共用字串工具
 */
public class StringUtil {

	/**
	 * null 或空白字串視為空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 左補零至指定位數，例如 formatDigit("7", 3) 為 "007"；已超過位數者原樣傳回
	 */
	public static String formatDigit(String num, int len) {
		StringBuilder sb = new StringBuilder();
		// Adds len minus length zeros. For example "12" with len 5 adds three, giving "00012". A
		// null num throws NullPointerException.
		for (int i = num.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(num).toString();
	}

	public static String formatDigit(long num, int len) {
		return formatDigit(String.valueOf(num), len);
	}

	public static String formatDigit(int num, int len) {
		return formatDigit(String.valueOf(num), len);
	}

	/**
	 * 字串是否已在清單中
	 */
	public static boolean checkExist(Vector vec, String str) {
		// A null vector counts as not containing the string.
		return vec != null && vec.contains(str);
	}
}
