/*
 * Whenever any broadcast reaches it, it logs in again with the current user's stored login name
 * and password; any exception from that is printed and ignored.
 */
package com.quaviro.sled.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.app.ApiClient;
import com.prinono.app.LoginManager;

public class AccessSSOBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			ApiClient.loginInternal(LoginManager.getCurrentUser().getLoginName(), LoginManager.getCurrentUser().getPassword(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
