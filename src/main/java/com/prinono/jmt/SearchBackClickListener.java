/*
 * Closes the app search screen when its back button is tapped, by finishing the activity rather
 * than going through onBackPressed.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppSearchActivity;

/**
 * Closes the search.
 */
public class SearchBackClickListener implements View.OnClickListener {
	protected final AppSearchActivity activity;

	public SearchBackClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
