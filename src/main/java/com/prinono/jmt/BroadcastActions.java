package com.prinono.jmt;

import com.prinono.app.AppConstants;

/**
 * The broadcasts the me tab listens to, under the names its code uses.
 */
public class BroadcastActions {
	public static final String ACTION_LOGIN = AppConstants.loginSuccessAction;
	public static final String ACTION_LOGOUT = AppConstants.loginOutAction;
	public static final String ACTION_NOTICE_RECEIVED = AppConstants.receiveOneMsgAction;
	public static final String ACTION_NOTICE_READ = AppConstants.readedOneMsgAction;
	public static final String APP_GUIDE_REFRESH = "com.prinono.jmt.action.app_guide_refresh";
}
