/*
 * Acts only after each edit of the search box: the clear button shows while any text remains, and
 * the search list reloads so the results follow the typing.
 */
package com.prinono.jmt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quaviro.sled.activity.AppSearchActivity;

/**
 * The clear button shows while there is text; each change searches again.
 */
public class SearchTextWatcher implements TextWatcher {
	protected final AppSearchActivity activity;

	public SearchTextWatcher(AppSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		// Without a search list yet, only the clear button is updated.
		if (activity.searchListView != null)
			activity.searchListView.reload();
	}
}
