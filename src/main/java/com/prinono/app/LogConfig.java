package com.prinono.app;

/**
 * Switches the data layer's log output on or off.
 */
public final class LogConfig {
	private static boolean enabled;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void log(String message) {
		if (enabled) {
			android.util.Log.d("SdkEntry", message);
		}
	}
}
