/*
 * Pages the market's apps sorted by download count, highest first, through MarketAppListView.page.
 */
package com.prinono.jmt;

import android.app.Activity;
import android.content.Context;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListView;

import java.util.List;

/**
 * The market's hot page: apps by downloads, ranked.
 */
public class HotAppListView extends AppListView {
	protected final Activity activity;

	public HotAppListView(Activity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public List<AppModel> loadPage(int pageIndex, int pageSize) {
		// The %20 is the URL-encoded space inside the orderby clause.
		return MarketAppListView.page("market.getApps&$orderby=downloadNum%20desc", pageIndex, pageSize);
	}
}
