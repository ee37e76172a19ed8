/*
 * Activity-result callback that, whatever the request and result codes, broadcasts the app-change
 * action through the application context once the started activity returns.
 */
package com.prinono.app;

import android.content.Intent;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;

class AppChangeBroadcaster extends BaseActivity.ActivityResultCallback {
	final MarketInstallListener listener;
	
	AppChangeBroadcaster(MarketInstallListener listener, BaseActivity activity) {
		// The qualified super call is required because ActivityResultCallback is an inner class of
		// BaseActivity, which ties each callback to that activity instance.
		activity.super();
		this.listener = listener;
	}

	@Override
	public void run(Integer requestCode, Integer resultCode, Intent data) {
		Intent intent1 = new Intent(DownloadManager.appChangeBroadcast);
		BingoApplication.getInstance().sendBroadcast(intent1);
	}
	
}
