/*
 * For any broadcast it receives, checks network availability through the shared application
 * context. When there is no network it shows a long toast, and otherwise it asks RegisterManager
 * to register the device.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.prinono.app.MessageUtils;
import com.prinono.app.NetworkUtil;
import com.prinono.app.RegisterManager;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!NetworkUtil.isNetworkAvailable(MessageUtils.appContext)){
			Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
		}else{
			// This runs on every received broadcast while a network is available, not only when
			// the network comes back, so registration can be requested repeatedly.
			RegisterManager.registerDevice();
		}
	}

}
