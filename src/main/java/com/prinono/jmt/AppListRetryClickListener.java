/*
 * A tap goes straight to AppListView.loadMore. The listener keeps no state of its own, so one
 * instance can serve every tap.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.view.AppListView;

public class AppListRetryClickListener implements View.OnClickListener {
	protected final AppListView listView;

	public AppListRetryClickListener(AppListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.loadMore();
	}
}
