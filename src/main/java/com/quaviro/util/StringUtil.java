package com.quaviro.util;

/**
 * String checks of the older classes.
 */
public class StringUtil {

	/** True for null, "" and text of white space only. */
	public static boolean isNullOrWhiteSpace(String value) {
		return value == null || value.trim().length() == 0;
	}
}
