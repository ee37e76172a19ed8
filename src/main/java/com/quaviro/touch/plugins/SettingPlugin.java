package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaviro.touch.BTPlugin;

import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class read/write application preferences and exposes preferences functions to web application running on device.
 */
@SuppressLint("DefaultLocale")
public class SettingPlugin extends BTPlugin {
	public SettingPlugin() {
	}

	/**
	 * Executes the requested action and sends the result to the callback.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param data
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return Whether the action was handled.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		PluginResult.Status status = PluginResult.Status.OK;
		// Uses the default preferences unless an argument names a private file. The name is read
		// from index 2 for get and set, 0 for load and 1 for remove; clear always uses the default
		// file.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cordovaInterface);
		try {
			if (action.equals("get")) {
				// Get the shared preferences
				if (data.length() > 2 && data.getString(2) != null) {
					sharedPreferences = cordova.getActivity().getSharedPreferences(data.getString(2), Context.MODE_PRIVATE);
				}
				// Get parameters
				String key = data.getString(0);
				if (sharedPreferences.contains(key)) {
					// Stored values of any type are returned in string form. A missing key returns
					// data[1] as the default.
					callbackContext.success(sharedPreferences.getAll().get(key).toString());
				} else {
					callbackContext.success(data.getString(1));
				}
				return true;
			} else if (action.equals("set")) {
				// Get the shared preferences
				if (data.length() > 2 && data.getString(2) != null) {
					sharedPreferences = cordova.getActivity().getSharedPreferences(data.getString(2), Context.MODE_PRIVATE);
				}
				// Get parameters
				String key = data.getString(0);
				String value = data.getString(1);
				// Set the value
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// "true" and "false", in any letter case, are stored as booleans; everything else
				// is stored as a string.
				if ("true".equals(value.toLowerCase()) || "false".equals(value.toLowerCase())) {
					editor.putBoolean(key, Boolean.parseBoolean(value));
				} else {
					editor.putString(key, value);
				}
				callbackContext.sendPluginResult(new PluginResult(status, editor.commit()));
				return true;
			} else if (action.equals("load")) {
				// data[0], when given, names the file.
				if (data.length() > 0 && data.getString(0) != null) {
					sharedPreferences = cordova.getActivity().getSharedPreferences(data.getString(0), Context.MODE_PRIVATE);
				}
				JSONObject settings = new JSONObject();
				Map<String, ?> keys = sharedPreferences.getAll();
				for (Map.Entry<String, ?> entry : keys.entrySet()) {
					// Every value is sent as a string, whatever type it was stored as.
					settings.put(entry.getKey().toString(), entry.getValue().toString());
				}
				callbackContext.sendPluginResult(new PluginResult(status, settings));
				return true;
			} else if (action.equals("clear")) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				callbackContext.sendPluginResult(new PluginResult(status, editor.commit()));
				return true;
			} else if (action.equals("remove")) {
				String key = data.getString(0);
				if (data.length() > 1 && data.getString(1) != null) {
					sharedPreferences = cordova.getActivity().getSharedPreferences(data.getString(1), Context.MODE_PRIVATE);
				}
				// When the key is absent, the call answers false without writing.
				if (sharedPreferences.contains(key)) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove(key);
					editor.commit();
					callbackContext.sendPluginResult(new PluginResult(status, editor.commit()));
				} else {
					callbackContext.sendPluginResult(new PluginResult(status, false));
				}

				return true;
			}
		} catch (JSONException e) {
			// Any JSON error answers JSON_EXCEPTION and still returns true; unknown actions fall
			// through and return false.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.toString()));
			return true;
		}
		return result;
	}
}
