/*
 * Pages the apps of the category the activity was opened for, through MarketAppListView.page.
 */
package com.prinono.jmt;

import android.content.Context;
import com.quaviro.sled.activity.AppListForCategoryActivity;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListView;

import java.util.List;

/**
 * The apps of the category the screen was opened for.
 */
public class CategoryAppListView extends AppListView {
	protected final AppListForCategoryActivity activity;

	public CategoryAppListView(AppListForCategoryActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public List<AppModel> loadPage(int pageIndex, int pageSize) {
		// The category id is read from the activity at every call, so each page request uses
		// whatever activity.category holds at that moment.
		return MarketAppListView.page("market.getApps&categoryId=" + activity.category.getAppCategoryId(), pageIndex, pageSize);
	}
}
