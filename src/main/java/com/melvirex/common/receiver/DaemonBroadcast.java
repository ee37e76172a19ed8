package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The :daemon process's receiver in DaemonManager's keep-alive pairing, the twin of APNSBroadcast.
 */
public class DaemonBroadcast extends BroadcastReceiver {

	public DaemonBroadcast(){
	}

	/**
	 * Only logs the delivery; no other work happens on receipt.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("BroadcastReceiver:", "DaemonBroadcast");
	}

}
