/*
 * Holds one constant: a day in milliseconds, 86,400,000.
 */
package com.prinono.app;

public class SysTimeConfig {
	public static final long oneDayMillis = 24 * 60 * 60 * 1000L;
}
