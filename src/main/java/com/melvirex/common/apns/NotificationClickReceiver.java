/*
 * On the notification-click action, reads the message model from the intent and re-broadcasts it
 * under the push-service message action, limited to AppInfo.packageName, where
 * SDKPushMessageReceiver handles it.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.app.AppInfo;
import com.prinono.app.MessageModel;

/**
 * 接收通知点击广播，取出PushMessage对象并转发，最终由对应监听者处理
 */
public class NotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		if(intent.getAction().equals("com.melvirex.sled.android.notification.click")){
			MessageModel model = intent.getParcelableExtra("message.model.key");
			String title = intent.getStringExtra("contentTitle");
			Intent i = new Intent();
			i.setAction("com.melvirex.sled.android.pushservice.action.MESSAGE");
			i.setPackage(AppInfo.packageName);
			i.putExtra("message.model.key", model);
			context.sendBroadcast(i);
		}

	}
}
