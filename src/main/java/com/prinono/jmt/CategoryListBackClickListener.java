/*
 * The back control's listener: a tap finishes the category app-list activity it was made for.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppListForCategoryActivity;

/**
 * Closes the category's app list.
 */
public class CategoryListBackClickListener implements View.OnClickListener {
	protected final AppListForCategoryActivity activity;

	public CategoryListBackClickListener(AppListForCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
