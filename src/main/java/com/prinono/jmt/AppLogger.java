package com.prinono.jmt;

import com.quaviro.util.LogPrint;

/**
 * The older code's name for LogPrint's debug output.
 */
public class AppLogger extends LogPrint {

	public static void log(Object msg) {
		debug(msg);
	}

	public static void log(String tag, Object msg) {
		debug(tag, msg);
	}
}
