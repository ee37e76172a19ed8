package com.quaviro.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts loosely typed values (as JSON gives them) to the wanted type, or gives the default.
 */
public class Util {

	/**
	 * A Boolean as it is; otherwise "1" and "true" (any case) are true.
	 */
	public static Boolean getBoolean(Object value, Boolean defaultValue) {
		if (value == null || value instanceof Boolean) {
			return value == null ? defaultValue : (Boolean) value;
		}
		String s = value.toString().toLowerCase();
		return s.equals("1") || s.equals("true");
	}

	public static Integer getInteger(Object value, Integer defaultValue) {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return Integer.parseInt(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Milliseconds (a Long or its text) or text "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date getDate(Object value, Date defaultValue) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Long) {
			return new Date((Long) value);
		}
		if (value instanceof String) {
			try {
				return new Date(Long.parseLong((String) value));
			} catch (NumberFormatException e) {
				// not milliseconds
			}
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) value);
			} catch (Exception e) {
				// not a date
			}
		}
		return defaultValue;
	}

	/** A size in bytes as text: "512B", "1.50K", "2.25M", "1.00G". */
	public static String FormatFileSize(int size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "M";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "G";
	}
}
