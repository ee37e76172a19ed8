/*
 * Runs the search on tap by asking the activity's search list view to reload; the box's text is
 * not read here.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppSearchActivity;

/**
 * Searches for the box's text.
 */
public class SearchOkClickListener implements View.OnClickListener {
	protected final AppSearchActivity activity;

	public SearchOkClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchListView.reload();
	}
}
