/*
 * Lists apps page by page from the server's app query, keyed by the search box's trimmed text as
 * it stands when each page loads.
 */
package com.prinono.jmt;

import android.content.Context;
import com.quaviro.sled.activity.AppSearchActivity;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListView;

import java.util.List;

/**
 * The apps whose name holds the search box's text.
 */
public class SearchAppListView extends AppListView {
	protected final AppSearchActivity activity;

	public SearchAppListView(AppSearchActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public List<AppModel> loadPage(int pageIndex, int pageSize) {
		// The text is URL-encoded so spaces or symbols stay inside the key parameter.
		return MarketAppListView.page("market.getApps&key=" + android.net.Uri.encode(activity.searchTextBox.getText().toString().trim()), pageIndex, pageSize);
	}
}
