package com.prinono.jmt;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinono.app.JsonModelBinder;
import com.quaviro.sled.model.AppCommentModel;
import com.quaviro.sled.view.AppCommentListItemView;

import java.util.ArrayList;
import java.util.List;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's comments into the comment list; "more" shows while some are not listed.
 */
public class LoadCommentsTask extends AsyncTask<Void, Void, JSONObject> {
	protected final AppDetailActivity activity;
	protected final String url;

	public LoadCommentsTask(AppDetailActivity activity, String url, HttpMethod method, Object params) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected JSONObject doInBackground(Void... nothing) {
		try {
			return ServerApi.query(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject data) {
		if (data == null || activity.isFinishing())
			return;
		try {
			JSONArray results = data.getJSONArray("results");
			final List<AppCommentModel> comments = new ArrayList<AppCommentModel>();
			for (int i = 0; i < results.length(); i++) {
				AppCommentModel comment = new AppCommentModel();
				JsonModelBinder.fillObjectFromJson(comment, results.getJSONObject(i));
				comments.add(comment);
			}
			activity.commentListView.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return comments.size();
				}

				@Override
				public Object getItem(int position) {
					return comments.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return AppCommentListItemView.getView(activity, AppDetailActivity.getInflater(activity), convertView, comments.get(position));
				}
			});
			activity.moreCommentView.setVisibility(comments.size() < data.optInt("__count") ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
