package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppDetailActivity;

/**
 * Opens or folds the app's description.
 */
public class AppDetailDescriptionClickListener implements View.OnClickListener {
	protected final AppDetailActivity activity;

	public AppDetailDescriptionClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// the whole description, or back to its first maxDescriptionLines lines
		int lines = activity.descriptionView.getHeight() > activity.descriptionView.getLineHeight() * activity.maxDescriptionLines
				? activity.maxDescriptionLines : activity.descriptionView.getLineCount();
		activity.descriptionView.setHeight(activity.descriptionView.getLineHeight() * lines);
	}
}
