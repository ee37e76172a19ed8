package com.prinono.jmt;

import com.quaviro.sled.activity.AppDetailActivity;

/**
 * Brings the details page back to its top once it is laid out.
 */
public class AppDetailScrollRunnable implements Runnable {
	protected final AppDetailActivity activity;

	public AppDetailScrollRunnable(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.describeScrollView.scrollTo(0, 0);
	}
}
