package com.prinono.jmt;

import android.support.v4.view.ViewPager;

import com.quaviro.sled.activity.AppMarketActivity;

/**
 * A page swiped to marks its tab in the segment bar.
 */
public class MarketPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	protected final AppMarketActivity activity;

	public MarketPageChangeListener(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.segmentView.setIndex(position);
	}
}
