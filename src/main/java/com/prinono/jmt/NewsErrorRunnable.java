package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.JmtIndexNewsActivity;

/**
 * Shows the news screen's load-failed text in its empty view; a tap on it loads again.
 */
public class NewsErrorRunnable implements Runnable {

	private final JmtIndexNewsActivity activity;

	public NewsErrorRunnable(JmtIndexNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingView.setVisibility(View.GONE);
		activity.emptyView.setText(R.string.load_data_exception_onclick);
		activity.emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.loadingView.setVisibility(View.VISIBLE);
				JmtIndexNewsActivity.triggerLoad(activity);
			}
		});
	}
}
