package com.prinono.jmt;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * When a screen that shows cached server lists should fetch them again: when the last fetch is more
 * than six hours old (or there was none).
 */
public class RefreshPolicy {

	private static final String PREFS = "RefreshPolicy";
	private static final String LAST = "lastRefreshed";

	public static boolean shouldRefresh(Context context) {
		long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST, 0);
		return System.currentTimeMillis() - last > DateUtils.HOUR_IN_MILLIS * 6;
	}

	public static void markRefreshed(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(LAST, System.currentTimeMillis()).commit();
	}
}
