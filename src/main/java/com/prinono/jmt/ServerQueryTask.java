package com.prinono.jmt;

import android.app.Activity;
import android.os.AsyncTask;

import com.prinono.app.JsonModelBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queries the server off the main thread and hands the answer's "results" to the screen while it is open.
 */
public abstract class ServerQueryTask<A extends Activity> extends AsyncTask<Void, Void, JSONObject> {
	protected final A activity;
	protected final String url;

	protected ServerQueryTask(A activity, String url) {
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
			onResults(data, data.getJSONArray("results"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void onResults(JSONObject data, JSONArray results) throws Exception;

	/** Each of the results bound into a new model of the given type. */
	public static <T> List<T> models(JSONArray results, Class<T> type) throws Exception {
		List<T> models = new ArrayList<T>();
		for (int i = 0; i < results.length(); i++) {
			T model = type.newInstance();
			JsonModelBinder.fillObjectFromJson(model, results.getJSONObject(i));
			models.add(model);
		}
		return models;
	}
}
