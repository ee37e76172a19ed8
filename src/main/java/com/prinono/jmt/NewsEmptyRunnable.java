package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.JmtIndexNewsActivity;

/**
 * Shows the news screen's no-news text in its empty view; a tap on it loads again.
 */
public class NewsEmptyRunnable implements Runnable {

	private final JmtIndexNewsActivity activity;

	public NewsEmptyRunnable(JmtIndexNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingView.setVisibility(View.GONE);
		activity.emptyView.setText(R.string.no_data_tips);
		activity.emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.loadingView.setVisibility(View.VISIBLE);
				JmtIndexNewsActivity.triggerLoad(activity);
			}
		});
	}
}
