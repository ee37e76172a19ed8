/*
 * Takes the first result of the detail query and binds its JSON fields onto a new AppModel. It
 * stores the model in the activity and then asks the activity to render it.
 */
package com.prinono.jmt;

import com.prinono.app.JsonModelBinder;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's details and shows them.
 */
public class LoadAppDetailTask extends ServerQueryTask<AppDetailActivity> {
	public LoadAppDetailTask(AppDetailActivity activity, String url, HttpMethod method, Object params) {
		super(activity, url);
	}

	@Override
	protected void onResults(JSONObject data, JSONArray results) throws Exception {
		// An empty result array leaves the activity's current model and screen unchanged.
		if (results.length() > 0) {
			AppModel app = new AppModel();
			JsonModelBinder.fillObjectFromJson(app, results.getJSONObject(0));
			activity.appModel = app;
			activity.showAppDetail();
		}
	}
}
