/*
 * Broadcast action names for the push pipeline, each built by prefixing AppInfo.packageName so the
 * intents stay scoped to the host app. The prefix is read once, when this class initialises, so
 * AppInfo.load has to run first. If packageName is still null at that point, every name begins
 * with the text null.
 */
package com.prinono.app;

public class PushActions {
	/**
	 * For example, with package name a.b, pushIn becomes a.b.action.PUSH_IN.
	 */
	public static final String pushIn = AppInfo.packageName + ".action.PUSH_IN";
	public static final String startReceiveOffline = AppInfo.packageName + ".action.START_RECEIVE_OFF_LINE_MSG";
	public static final String endReceiveOffline = AppInfo.packageName + ".action.END_RECEIVE_OFF_LINE_MSG";
	public static final String chatTargetOfflineEnd = AppInfo.packageName + ".action.CHAT_TARGET_OFF_LINE_END";

	public static final String sendMsgResponse = AppInfo.packageName + ".com.apns.processor.SEND_MSG_RESPONSE";
	public static final String receiveOneMsg = AppInfo.packageName + ".com.apns.processor.RECEIVE_ONE_MSG";
	public static final String receivePassThroughMsg = AppInfo.packageName + ".com.apns.processor.RECEIVE_PASS_THROUGH_MSG";
	public static final String readedOneMsg = AppInfo.packageName + ".action.READED_ONE_MSG";
	public static final String serviceNotification = AppInfo.packageName + ".action.APNS_SERVICE_NOTIFICATION";
	public static final String serviceNotificationRep = AppInfo.packageName + ".action.APNS_SERVICE_NOTIFICATION_REP";
	
	public static final String startHeartbeat = AppInfo.packageName + ".action.START_HEARTBEAT";
	
	public static final String registerSuccess = AppInfo.packageName + ".action.REGISTER_SUCCESS";
	public static final String loseVerify = AppInfo.packageName + ".action.LOSE_VERIFY";
	
	public static final String pushNotification = AppInfo.packageName + ".action.PUSH_NOTIFICATION";
	public static final String pushNotificationRep = AppInfo.packageName + ".action.PUSH_NOTIFICATION_REP";
}
