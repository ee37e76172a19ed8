/*
 * Feeds listView.items to the base adapter and builds each category row with
 * AppCategoryListItemView. When the base adapter shows its loader row, onLoaderShown asks the list
 * view to load data.
 */
package com.prinono.jmt;

import android.app.Activity;
import android.view.View;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.view.AppCategoryListItemView;
import com.quaviro.sled.view.AppCategoryListView;

import java.util.List;

/**
 * The category rows; the loader row, shown alone at first, starts the load.
 */
public class AppCategoryAdapter extends BaseListAdapter {
	protected final AppCategoryListView listView;

	public AppCategoryAdapter(AppCategoryListView listView) {
		this.listView = listView;
	}

	@Override
	protected List<Object> items() {
		return listView.items;
	}

	@Override
	protected void onLoaderShown() {
		listView.loadData();
	}

	@Override
	protected View getItemView(int position, View convertView, Object item) {
		// The casts need the list view to sit in an Activity context and every item to be an
		// AppCategoryModel.
		return AppCategoryListItemView.getView((Activity) listView.getContext(), listView.inflater, convertView, (AppCategoryModel) item);
	}
}
