package com.prinono.jmt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.view.AppCategoryListItemView;
import com.quaviro.sled.view.AppCategoryListView;
import com.quaviro.view.LoaderView;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof LoaderView) {
			if (((LoaderView) item).getStatus() == LoaderStatus.NORMAL)
				listView.loadData();
			return (View) item;
		}
		return AppCategoryListItemView.getView((Activity) listView.getContext(), listView.inflater, convertView, (AppCategoryModel) item);
	}
}
