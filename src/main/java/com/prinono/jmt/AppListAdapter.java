package com.prinono.jmt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListItemView;
import com.quaviro.sled.view.AppListView;
import com.quaviro.view.LoaderView;

import java.util.List;

/**
 * The rows of a paged app list; when the loader row comes into sight at rest the next page loads
 * (after the first page only if autoLoadMore).
 */
public class AppListAdapter extends BaseListAdapter {
	protected final AppListView listView;
	protected final boolean autoLoadMore;

	public AppListAdapter(AppListView listView, boolean autoLoadMore) {
		this.listView = listView;
		this.autoLoadMore = autoLoadMore;
	}

	@Override
	protected List<Object> items() {
		return listView.items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof LoaderView) {
			LoaderView loader = (LoaderView) item;
			if (loader.getStatus() == LoaderStatus.NORMAL && (autoLoadMore || listView.pageIndex == 0))
				listView.loadMore();
			return loader;
		}
		return AppListItemView.getView((Activity) listView.getContext(), listView.inflater, convertView, (AppModel) item,
				listView instanceof HotAppListView ? position + 1 : 0);
	}
}
