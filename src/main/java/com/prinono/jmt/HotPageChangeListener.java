/*
 * Keeps the market activity's hot indicator on the index of the page the ViewPager has just
 * selected. Other page events fall to SimpleOnPageChangeListener's empty defaults.
 */
package com.prinono.jmt;

import android.support.v4.view.ViewPager;

import com.quaviro.sled.activity.AppMarketActivity;

/**
 * The recommendation shown moves the indicator.
 */
public class HotPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	protected final AppMarketActivity activity;

	public HotPageChangeListener(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.hotIndicator.setIndex(position);
	}
}
