/*
 * One shared day-only pattern, year-month-day, with no time part.
 */
package com.prinono.jmt;

import java.text.SimpleDateFormat;

public class DateFormats {
	public static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
}
