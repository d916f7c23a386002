/*
 * Stand-in for the host's string helper: isEmpty is true for null or "".
 */
package com.ibm.ism.content.mriu;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
