/*
 * Pull-to-refresh handler for the Wo+ screen: on each pull it marks the activity as refreshing and
 * then asks it to reload its categories, both through static helpers on JmtUnicomPlusActivity.
 */
package com.prinono.jmt;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaviro.sled.activity.JmtUnicomPlusActivity;

/**
 * The Wo+ screen's pull down: loads the categories again from the server.
 */
public class UnicomPlusRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final JmtUnicomPlusActivity activity;

	public UnicomPlusRefreshListener(JmtUnicomPlusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		JmtUnicomPlusActivity.setRefreshing(activity, true);
		JmtUnicomPlusActivity.reloadCategories(activity);
	}
}
