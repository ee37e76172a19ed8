/*
 * Routes notification-clearing broadcasts to the PushMessageProcessor obtained for the receiving
 * context. One action clears all notifications, and another cancels a single notification
 * identified by an int extra.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.app.PushMessageProcessor;

public class NotificationBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushMessageProcessor process = PushMessageProcessor.getInstance(context);
		// If no processor instance is available, both actions are ignored.
		if (process != null) {
			if ("com.prinono.jmt.action.CLEAR_NOTIFICATION".equals(intent.getAction())) {
				process.clearNotifications();
			} else if("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE".equals(action)){
				// A missing "mark" extra yields 0, so notification 0 is the one cancelled.
				int mark = intent.getIntExtra("mark", 0);
				process.cancelNotification(mark);
			}
		}
	}

}
