package com.prinono.jmt;

import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.view.SlideShowView;

/**
 * Moves the slide show to the page its auto-play task chose, on the thread that made the view.
 */
public class SlideHandler extends Handler {

	private final SlideShowView view;

	public SlideHandler(SlideShowView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		SlideShowView.getViewPager(view).setCurrentItem(SlideShowView.getCurrentPage(view));
	}
}
