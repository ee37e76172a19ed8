/*
 * Maps the query results to AppCommentModel objects and installs a fresh adapter over that fixed
 * list, with each row drawn by AppCommentListItemView. It then toggles the "more" view against the
 * server's total.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.model.AppCommentModel;
import com.quaviro.sled.view.AppCommentListItemView;

import java.util.List;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's comments into the comment list; "more" shows while some are not listed.
 */
public class LoadCommentsTask extends ServerQueryTask<AppDetailActivity> {
	public LoadCommentsTask(AppDetailActivity activity, String url, HttpMethod method, Object params) {
		super(activity, url);
	}

	@Override
	protected void onResults(JSONObject data, JSONArray results) throws Exception {
		final List<AppCommentModel> comments = models(results, AppCommentModel.class);
		activity.commentListView.setAdapter(new BaseListAdapter() {
			@Override
			protected List<?> items() {
				return comments;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return AppCommentListItemView.getView(activity, AppDetailActivity.getInflater(activity), convertView, comments.get(position));
			}
		});
		// __count is the total number of comments in data. For example, 10 shown of 25 makes
		// "more" visible, while 25 of 25 hides it. A missing count gives 0 through optInt, which
		// also hides it.
		activity.moreCommentView.setVisibility(comments.size() < data.optInt("__count") ? View.VISIBLE : View.GONE);
	}
}
