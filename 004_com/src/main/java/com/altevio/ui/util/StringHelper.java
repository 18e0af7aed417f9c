package com.altevio.ui.util;

/**
 * String helpers for grid and text values.
 */
public class StringHelper {

	/**
	 * Removes leading characters up to and including the space, as String.trim() does at both
	 * ends.
	 */
	public static String ltrim(String s) {
		int i = 0;
		while (i < s.length() && s.charAt(i) <= ' ') {
			i++;
		}
		return s.substring(i);
	}

	/**
	 * Removes trailing characters up to and including the space.
	 */
	public static String rtrim(String s) {
		int i = s.length();
		while (i > 0 && s.charAt(i - 1) <= ' ') {
			i--;
		}
		return s.substring(0, i);
	}
}
