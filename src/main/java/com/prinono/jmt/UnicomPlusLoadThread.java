package com.prinono.jmt;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prinono.app.AppLoader;
import com.quaviro.sled.activity.JmtUnicomPlusActivity;
import com.quaviro.sled.model.AppModelCach;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the Wo+ categories of the current area from the server into the local cache, then has the
 * screen show them; with none (or a failure) the screen shows its no-data tip.
 */
public class UnicomPlusLoadThread extends Thread {

	/** The Wo+ business category. */
	private static final String CATEGORY_ID = "cdcc4122-71b7-457e-9c53-f473e58d5f7a";

	private final JmtUnicomPlusActivity activity;

	public UnicomPlusLoadThread(JmtUnicomPlusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<List<AppModelCach>> groups = new ArrayList<List<AppModelCach>>();
		try {
			AppLoader.loadAppsByBusiness(groups, CATEGORY_ID, AreaStore.getArea().getString("AREA_ID"));
			RefreshPolicy.markRefreshed(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!groups.isEmpty()) {
					JmtUnicomPlusActivity.reloadCategories(activity);
					return;
				}
				activity.findViewById(R.id.loading).setVisibility(View.GONE);
				activity.findViewById(R.id.no_data_tip).setVisibility(View.VISIBLE);
				((PullToRefreshScrollView) activity.findViewById(R.id.pull_refresh_scrollview)).onRefreshComplete();
			}
		});
	}
}
