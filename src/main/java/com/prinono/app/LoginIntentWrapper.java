/*
 * Sends an intent to the login action when nobody is logged in, wrapping the original intent and
 * its request code as the "__WRAPPED_INTENT" and "__REQUEST_CODE" extras.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;

public class LoginIntentWrapper extends Intent{
	protected Intent wrappedIntent;	
	protected int requestCode;
	

	public LoginIntentWrapper(Intent intent, int requestCode) {
		super();		
		this.requestCode = requestCode;
		this.wrappedIntent = intent;
		putExtra("__WRAPPED_INTENT", intent);
		putExtra("__REQUEST_CODE", requestCode);
	}
	
	public static Intent wrap(Context context, Intent intent) {
		// Uses -1 as the request code.
		return wrap(context, intent, -1);
	}
	
	public static Intent wrap(Context context, Intent intent, int requestCode) {
		Intent ret = intent;
		// When a user is logged in, the original intent is returned unchanged.
		if (!LoginManager.isLoggedIn()) {
			ret = new LoginIntentWrapper(intent, requestCode);
			ret.setAction("com.quaviro.login.activity");
		}
		return ret;
	}
}
