/*
 * Routes a target Intent through the login screen when no user is logged in, and returns it
 * unchanged otherwise. The detour carries the original Intent and its request code as extras.
 */
package com.quaviro.sled.authentication;

import android.content.Context;
import android.content.Intent;

public class AuthRedirectIntent extends Intent {
	public static final String WRAPPED_INTENT_KEY = "__WRAPPED_INTENT";
	public static final String REQUEST_CODE_KEY = "__REQUEST_CODE";
	protected Intent wrappedIntent;
	protected int requestCode;
	
	public AuthRedirectIntent(Intent wrappedIntent, int requestCode){
		this.requestCode = requestCode;
		this.wrappedIntent = wrappedIntent;
		
		// The fields are not part of the Intent's extras, so only these two extras reach the
		// component that receives it.
		this.putExtra(WRAPPED_INTENT_KEY, wrappedIntent);
		this.putExtra(REQUEST_CODE_KEY, requestCode);
	}
	
	public static Intent make(Context context, Intent wrappedIntent){
		// A request code of -1 is stored when the caller gives none.
		return AuthRedirectIntent.make(context, wrappedIntent, -1);
	}
	
	public static Intent make(Context context, Intent wrappedIntent, int requestCode){

        if (AuthManager.isLogin()) {
			return wrappedIntent;
		}else{
			wrappedIntent = new AuthRedirectIntent(wrappedIntent, requestCode);
            // The wrapper keeps the extras and takes the login action, so whatever handles that
            // action receives the original Intent inside it.
            wrappedIntent.setAction("com.quaviro.login.activity");
			return wrappedIntent;
		}
	}

}
