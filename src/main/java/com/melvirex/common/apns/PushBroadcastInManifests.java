/*
 * Fallback for ordered push broadcasts: PushBroadcastReceiver.onReceive always sets the result
 * code to 0, so this receiver calls handleIntent only when that receiver has not already handled
 * the intent.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 清单中注册的推送广播接收器，结果码不为0（未被处理）时交给PushBroadcastReceiver处理
 */

public class PushBroadcastInManifests extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
    	try {
    		if (getResultCode() != 0){
    			PushBroadcastReceiver.handleIntent(context, intent);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
