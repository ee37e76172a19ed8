/*
 * Empties the app search box on tap by setting its text to the empty string, which counts as a
 * text change for any watcher.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppSearchActivity;

/**
 * Empties the search box.
 */
public class SearchClearClickListener implements View.OnClickListener {
	protected final AppSearchActivity activity;

	public SearchClearClickListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchTextBox.setText("");
	}
}
