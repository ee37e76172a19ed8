package com.quaviro;

import java.text.SimpleDateFormat;

import com.prinono.app.AppInfo;
import com.prinono.app.DateUtils;

/**
 * The older name of AppInfo (package name, version name and code, set by AppInfo.load at the
 * start), with the date-time format of the older screens and the push link.
 */
public class AppGlobal extends AppInfo {
	public static final SimpleDateFormat sdf1 = DateUtils.dateTimeFormat;
}
