package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quaviro.fragment.BaseFragment;
import com.prinono.app.AppConstants;

public abstract class JMTTabItemFragment extends BaseFragment{

	@Override
	protected void onViewReady(){
		super.onViewReady();
		registerReceiverSafely(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveBroadcast(context, intent);
			}
		}, new IntentFilter(AppConstants.changeAreaAction));
	}
	
	public void onReceiveBroadcast(Context context, Intent intent){
		
	}
	
}
