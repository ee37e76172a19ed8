/*
 * A tap on the category list's retry control runs AppCategoryListView.loadData again. The listener
 * holds only that list view.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.view.AppCategoryListView;

public class CategoryRetryClickListener implements View.OnClickListener {
	protected final AppCategoryListView listView;

	public CategoryRetryClickListener(AppCategoryListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.loadData();
	}
}
