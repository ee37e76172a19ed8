package com.prinono.jmt;

import android.app.Activity;
import android.view.View;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListItemView;
import com.quaviro.sled.view.AppListView;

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
	protected void onLoaderShown() {
		if (autoLoadMore || listView.pageIndex == 0)
			listView.loadMore();
	}

	@Override
	protected View getItemView(int position, View convertView, Object item) {
		return AppListItemView.getView((Activity) listView.getContext(), listView.inflater, convertView, (AppModel) item,
				listView instanceof HotAppListView ? position + 1 : 0);
	}
}
