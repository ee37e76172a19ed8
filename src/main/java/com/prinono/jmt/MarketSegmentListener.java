package com.prinono.jmt;

import com.quaviro.sled.activity.AppMarketActivity;
import com.quaviro.view.SegmentView;

/**
 * A tab chosen in the segment bar turns the pager to its page.
 */
public class MarketSegmentListener implements SegmentView.OnIndexChangedListener {
	protected final AppMarketActivity activity;

	public MarketSegmentListener(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexChanged(SegmentView view, int index) {
		activity.listViewPager.setCurrentItem(index);
	}
}
