/*
 * Finishes the given details activity when its back view is clicked.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppDetailActivity;

/**
 * Closes the app details.
 */
public class AppDetailBackClickListener implements View.OnClickListener {
	protected final AppDetailActivity activity;

	public AppDetailBackClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
