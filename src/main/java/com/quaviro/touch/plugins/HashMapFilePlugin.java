/*
 * Gives the page named string key-value stores backed by SharedPreferences. args[0] names the
 * store, and the action sets one key, fetches or removes a list of keys, clears the store, or
 * lists its keys, values or entries. Writes use commit, which finishes before execute returns. The
 * fields are reassigned on every call and carry no state between calls.
 */
package com.quaviro.touch.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quaviro.touch.BTPlugin;

import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashMapFilePlugin extends BTPlugin {

	SharedPreferences hashFileStore;
	SharedPreferences.Editor editor;
	String tag = "HashMapFilePlugin";
	Context activity;

	@Override
	public boolean execute(final String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		activity = this.cordova.getActivity();

		// Each distinct name opens its own private preferences file, and reusing a name reopens
		// the same data.
		String hashName = args.getString(0);
		hashFileStore = activity.getSharedPreferences(hashName, Context.MODE_PRIVATE);

		if (action.equals("set")) {
			String key = args.getString(1);
			String value = args.getString(2);
			editor = hashFileStore.edit();
			editor.putString(key, value);
			editor.commit();
			Log.i(tag, "key:" + key + ",value:" + value);
		} else if (action.equals("get")) {
			JSONArray keys = args.getJSONArray(1);
			JSONArray values = new JSONArray();
			for (int i = 0; i < keys.length(); i++) {
				String key = keys.getString(i);
				// Absent keys are skipped, so the result can be shorter than the request and
				// positions no longer line up: asking for ["a","x","b"] when only a and b are
				// stored returns [value of a, value of b].
				if (hashFileStore.contains(key))
					values.put(hashFileStore.getString(key, ""));
			}
			callbackContext.success(values);
		} else if (action.equals("remove")) {
			JSONArray keys = args.getJSONArray(1);
			editor = hashFileStore.edit();
			// All removals are collected in one editor and applied together by the single commit
			// that follows.
			for (int i = 0; i < keys.length(); i++) {
				String key = keys.getString(i);
				if (hashFileStore.contains(key))
					editor.remove(key);
			}
			editor.commit();
		} else if (action.equals("clear")) {
			editor = hashFileStore.edit();
			editor.clear();
			editor.commit();
		} else if (action.equals("readKeys")) {
			Map<String, ?> all = hashFileStore.getAll();
			Iterator<String> it = all.keySet().iterator();

			JSONArray jKeys = new JSONArray();
			while (it.hasNext()) {
				jKeys.put(it.next());
			}
			callbackContext.success(jKeys);
		} else if (action.equals("readValues")) {
			Map<String, ?> all = hashFileStore.getAll();
			Iterator<String> it = all.keySet().iterator();

			JSONArray jValues = new JSONArray();
			while (it.hasNext()) {
				String key = it.next();
				// Values are read with getString; set is the only writer here, and it stores only
				// strings.
				jValues.put(hashFileStore.getString(key, ""));
			}
			callbackContext.success(jValues);
		} else if (action.equals("readAll")) {
			Map<String, ?> all = hashFileStore.getAll();
			Iterator<String> it = all.keySet().iterator();

			JSONObject jAllObject = new JSONObject();
			// Builds one object that maps each stored key to its string value, combining readKeys
			// and readValues into a single result.
			while (it.hasNext()) {
				String key = it.next();
				Object value = hashFileStore.getString(key, "");
				jAllObject.put(key, value);
			}
			callbackContext.success(jAllObject);
		}
		return true;
	}
}
