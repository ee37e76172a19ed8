package com.prinono.jmt;

import com.prinono.app.AppConstants;
import com.quaviro.sled.CommonStatic;

/**
 * The broadcasts the me tab listens to, under the names its code uses.
 */
public class BroadcastActions {
	public static final String ACTION_LOGIN = AppConstants.loginSuccessAction;
	public static final String ACTION_LOGOUT = AppConstants.loginOutAction;
	public static final String ACTION_NOTICE_RECEIVED = AppConstants.receiveOneMsgAction;
	public static final String ACTION_NOTICE_READ = AppConstants.readedOneMsgAction;
	/** The older message centre's: a message stored (msg_list), a conversation read (talkWithId), and its ordered request to clear the notifications. */
	public static final String ACTION_NEW_MESSAGE = CommonStatic.ACTION_RECEIVE_ONE_MSG;
	public static final String ACTION_MESSAGE_READ = CommonStatic.ACTION_READED_ONE_MSG;
	public static final String ACTION_SYNC_MESSAGES = CommonStatic.ACTION_CLEAR_NOTIFICATION;
	public static final String APP_GUIDE_REFRESH = "com.prinono.jmt.action.app_guide_refresh";

	// the older message service's broadcasts (APNSBroadcastReceiver) and its fetch service
	public static final String ACTION_RECEIVE_MESSAGE = "com.prinono.jmt.action.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ID = "com.prinono.jmt.action.MESSAGE_ID";
	public static final String ACTION_SKIPPED = "com.prinono.jmt.action.MESSAGE_SKIPPED";
	public static final String ACTION_RESET = "com.prinono.jmt.action.MESSAGE_RESET";
	public static final String ACTION_ENABLE = "com.prinono.jmt.action.MESSAGE_ENABLE";
	public static final String ACTION_DISABLE = "com.prinono.jmt.action.MESSAGE_DISABLE";
	public static final String ACTION_FETCH_MESSAGE_SERVICE = "com.prinono.jmt.action.FETCH_MESSAGE_SERVICE";
}
