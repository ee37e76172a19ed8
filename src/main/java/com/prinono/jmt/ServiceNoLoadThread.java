package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.NewMessageCenterActivity;

/**
 * Fetches the service accounts and merges them with the stored conversations off the UI thread,
 * then shows the list and hides the loading view, found or not.
 */
public class ServiceNoLoadThread extends Thread {

	private final NewMessageCenterActivity activity;

	public ServiceNoLoadThread(NewMessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NewMessageCenterActivity.refreshServiceNos(activity);
		NewMessageCenterActivity.rebuildMessageList(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.adapter.notifyDataSetChanged();
				NewMessageCenterActivity.getLoadingView(activity).setVisibility(View.GONE);
			}
		});
	}
}
