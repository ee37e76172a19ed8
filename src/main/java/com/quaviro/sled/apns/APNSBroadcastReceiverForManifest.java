/*
 * Fallback receiver that calls APNSBroadcastReceiver.dispatchIntent only while the result code is
 * not 0, so broadcasts already handled there are skipped.
 */
package com.quaviro.sled.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinono.jmt.AppLogger;

public class APNSBroadcastReceiverForManifest extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try{
			
			if(getResultCode()!=0){
                
                AppLogger.log("APNSBroadcastReceiverForManifest onReceive: " + intent);
                
                APNSBroadcastReceiver.dispatchIntent(context, intent);
            }
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
