/*
 * Dispatches push-related intents by action to the PushMessageProcessor instance: send results,
 * clearing all or one notification, and switching to foreground, while a read receipt for a cached
 * message is forwarded to a service. handleIntent is static so PushBroadcastInManifests can reuse
 * it without an instance.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinono.app.AppInfo;
import com.prinono.app.MessageCache;
import com.prinono.app.PushActions;
import com.prinono.app.MessageModel;
import com.prinono.app.PushMessageProcessor;

/**
 * 处理推送相关广播：发送回执、消息读取回执、通知清除与点击等
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

	private static String logTag = "PushBroadcastReceiver";


	public static void handleIntent(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		PushMessageProcessor globalProcessor = PushMessageProcessor.getInstance(context);
		// With no processor for this context the intent is dropped unhandled.
		if(globalProcessor == null){
			return;
		}
		// * 发送接收回执
		if (intent.getAction().equals(PushActions.pushNotificationRep)) {
			MessageModel msg = intent.getParcelableExtra("msgModel");
			if (msg != null) {
				globalProcessor.onSendResult(context, msg);
			}
		} // * 一条消息读取回执
		else if (intent.getAction().equals(PushActions.readedOneMsg)) {
			String msgId = intent.getStringExtra("msgId");
			// Receipts for ids not in MessageCache are only logged; known ids start the
			// read-receipt service inside the app package.
			if (!MessageCache.containsMessage(msgId)) {
				Log.e(logTag, "handle:msgId不存在！");
			} else {
				Intent service = new Intent("com.prinono.jmt.action.APNS_READED_ONE_MSG_SERVICE");
				service.putExtra("msgId", msgId);
				service.setPackage(AppInfo.packageName);
				context.startService(service);
			}
		} // * 通知清除回执
		else if (intent.getAction().equals("com.prinono.jmt.action.CLEAR_NOTIFICATION")) {
			globalProcessor.clearNotifications();
		} // * 通知点击回执
		else if (intent.getAction().equals( PushActions.startReceiveOffline)) {
			globalProcessor.setForeground(true);
		} else if ("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE".equals(intent.getAction())) {
			// The "mark" extra picks the notification to cancel, defaulting to 0 when absent.
			int  flag = intent.getIntExtra("mark", 0);
			globalProcessor.cancelNotification(flag);
		}
	}

	public void onReceive(Context context, Intent intent) {
		// The finally block sets result code 0 even when handling throws, which makes
		// PushBroadcastInManifests skip the same ordered broadcast.
		try {
			Log.d(logTag, "onReceive: " + intent);
			handleIntent(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// --广播传递控制
			this.setResultCode(0);
		}
	}
}
