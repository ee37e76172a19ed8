package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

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

	/*
	 * The older tab fragments' names for the base's members, and their hooks: onLoadData runs with
	 * initData, bindListeners with initEvents, onTabShow each time the tab shows; initListeners is
	 * called by the fragments themselves.
	 */
	public View findViewById(int id) {
		return findView(id);
	}

	public void runOnUiThread(Runnable action) {
		runOnUi(action);
	}

	@Override
	protected void initData() {
		super.initData();
		onLoadData();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		bindListeners();
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		registerReceiverSafely(receiver, filter);
	}

	@Override
	public void onShow() {
		super.onShow();
		onTabShow();
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	protected void onLoadData() {
	}

	protected void onTabShow() {
	}
	
}
