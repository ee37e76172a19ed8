package com.prinono.jmt;

import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.view.IndexHeadItemView;

/**
 * Moves the home banner to the page its scroll task chose, on the thread that made the banner.
 */
public class IndexHeadHandler extends Handler {

	private final IndexHeadItemView view;

	public IndexHeadHandler(IndexHeadItemView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.viewPager.setCurrentItem(IndexHeadItemView.getCurrentPage(view));
	}
}
