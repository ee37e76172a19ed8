/*
 * Triggers device registration through RegisterManager only when the broadcast carries the
 * wake-connection register action; any other action is ignored.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.app.RegisterManager;

public class WakeReceiver extends BroadcastReceiver{

	private static final String tag = WakeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) { 
		if("com.prinono.jmt.action.wake.connection.register".equals(intent.getAction())){
			RegisterManager.registerDevice();
		}
	}
}
