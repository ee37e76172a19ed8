package com.prinono.jmt;

import com.quaviro.sled.view.IndexHeadItemView;

/**
 * The home banner's timer tick: picks the next page (wrapping) and has the banner's handler show it.
 */
public class IndexHeadScrollTask implements Runnable {

	private final IndexHeadItemView view;

	public IndexHeadScrollTask(IndexHeadItemView view, Object unused) {
		this.view = view;
	}

	@Override
	public void run() {
		int count = view.viewPager.getAdapter() == null ? 0 : view.viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		synchronized (view.viewPager) {
			IndexHeadItemView.setCurrentPage(view, (IndexHeadItemView.getCurrentPage(view) + 1) % count);
			IndexHeadItemView.getUiHandler(view).obtainMessage().sendToTarget();
		}
	}
}
