/*
 * Finishes the market activity when the back view is tapped, returning to the screen below it on
 * the back stack.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppMarketActivity;

/**
 * Closes the market.
 */
public class MarketBackClickListener implements View.OnClickListener {
	protected final AppMarketActivity activity;

	public MarketBackClickListener(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
