/*
 * On receiving its broadcast, starts the service for AppConstants.apnsStartServiceAction, limited
 * to this app's package, but only when LoginManager reports a logged-in user; otherwise it only
 * logs.
 */
package com.quaviro.sled.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.app.AppConstants;
import com.prinono.app.Logger;
import com.prinono.app.LoginManager;

/**
 * 注册开机自启动广播
 */
public class PhoneBootCompleteReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("PhoneBootCompleteReceiver");
		if(LoginManager.isLoggedIn()) {
			// 开机自动启动Apns服务
			context.startService(new Intent(AppConstants.apnsStartServiceAction).setPackage(context.getPackageName()));
		}
	}

}
