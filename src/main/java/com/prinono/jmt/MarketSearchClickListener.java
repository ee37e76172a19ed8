/*
 * Starts AppSearchActivity explicitly from the market on a tap, leaving the market on the back
 * stack beneath it.
 */
package com.prinono.jmt;

import android.view.View;
import android.content.Intent;

import com.quaviro.sled.activity.AppSearchActivity;
import com.quaviro.sled.activity.AppMarketActivity;

/**
 * Opens the app search.
 */
public class MarketSearchClickListener implements View.OnClickListener {
	protected final AppMarketActivity activity;

	public MarketSearchClickListener(AppMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AppSearchActivity.class));
	}
}
