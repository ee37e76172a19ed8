package com.prinono.jmt;

import com.quaviro.sled.view.SlideShowView;

/**
 * The slide show's timer tick: moves to the next real page (wrapping over the dots) through the
 * view's handler.
 */
public class AutoPlayTask implements Runnable {

	private final SlideShowView view;

	public AutoPlayTask(SlideShowView view, Object unused) {
		this.view = view;
	}

	@Override
	public void run() {
		int dots = SlideShowView.getDotViews(view).size();
		if (!view.autoPlay || dots == 0) {
			return;
		}
		synchronized (SlideShowView.getViewPager(view)) {
			SlideShowView.setCurrentPage(view, SlideShowView.getCurrentPage(view) % dots + 1);
			SlideShowView.getSlideHandler(view).obtainMessage().sendToTarget();
		}
	}
}
