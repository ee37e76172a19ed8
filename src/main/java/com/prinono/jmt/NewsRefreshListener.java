/*
 * Handles the news list's two pulls by setting the activity's paging fields before each
 * triggerLoad call: down resets all of them for a fresh first load, and up only moves to the next
 * page.
 */
package com.prinono.jmt;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaviro.sled.activity.JmtIndexNewsActivity;

/**
 * The news screen's pulls: down starts again from page 1 with the hot news, up loads the next page.
 */
public class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final JmtIndexNewsActivity activity;

	public NewsRefreshListener(JmtIndexNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The four lists are emptied together with the paging fields, so no entry from earlier
		// pages stays in any of them.
		activity.page = 1;
		activity.loadHot = true;
		activity.lastNewsTime = 0;
		activity.hotNewsList.clear();
		activity.normalNewsList.clear();
		activity.displayList.clear();
		activity.combinedList.clear();
		JmtIndexNewsActivity.triggerLoad(activity);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.page++;
		activity.loadHot = false;
		JmtIndexNewsActivity.triggerLoad(activity);
	}
}
