/*
 * Supplies AppListView its pages from the server's market app list, newest publish date first.
 * page is static and accepts any odata query string.
 */
package com.prinono.jmt;

import android.app.Activity;
import android.content.Context;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.AppListView;

import java.util.List;

import org.json.JSONArray;

/**
 * The market's "all apps" page, newest first.
 */
public class MarketAppListView extends AppListView {
	protected final Activity activity;

	public MarketAppListView(Activity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public List<AppModel> loadPage(int pageIndex, int pageSize) {
		return page("market.getApps&$orderby=publishDate%20desc", pageIndex, pageSize);
	}

	/** One page of an odata app query (q=...), or null when it fails. */
	public static List<AppModel> page(String query, int pageIndex, int pageSize) {
		try {
			// Paging works by offset: pageIndex 2 with pageSize 20 gives $skip=40&$top=20, which
			// is rows 41 to 60. The query is inserted as is, so it must already be url-encoded, as
			// the %20 in loadPage is.
			JSONArray results = ServerApi.query(String.format("odata/$query?q=%s&$inlinecount=allpages&x$verbose=1&supportPlat=2&$skip=%s&$top=%s",
					query, pageIndex * pageSize, pageSize)).getJSONArray("results");
			return ServerQueryTask.models(results, AppModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
