/*
 * Broadcast receiver that logs one fixed info message for every broadcast it receives and
 * otherwise ignores both the context and the intent.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class APNSBroadcast extends BroadcastReceiver {

	private static final String tag = APNSBroadcast.class.getSimpleName();

	public APNSBroadcast(){
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("BroadcastReceiver:", "APNSBroadcast");
	}

}
