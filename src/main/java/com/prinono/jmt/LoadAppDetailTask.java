package com.prinono.jmt;

import android.os.AsyncTask;

import com.prinono.app.JsonModelBinder;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's details and shows them.
 */
public class LoadAppDetailTask extends AsyncTask<Void, Void, JSONObject> {
	protected final AppDetailActivity activity;
	protected final String url;

	public LoadAppDetailTask(AppDetailActivity activity, String url, HttpMethod method, Object params) {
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
			if (results.length() > 0) {
				AppModel app = new AppModel();
				JsonModelBinder.fillObjectFromJson(app, results.getJSONObject(0));
				activity.appModel = app;
				activity.showAppDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
