package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.JmtIndexNewsActivity;

/**
 * Loads the news screen's entries off the UI thread, then shows them: the list is refreshed, the
 * loading view hidden and the pull ended.
 */
public class NewsLoadThread extends Thread {

	private final JmtIndexNewsActivity activity;

	public NewsLoadThread(JmtIndexNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadNewsFromDatabase();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.adapter.notifyDataSetChanged();
				activity.loadingView.setVisibility(View.GONE);
				activity.pullRefreshListView.onRefreshComplete();
			}
		});
	}
}
