/*
 * Lets JavaScript set the activity's orientation through "setRotation", with data[0] being
 * "landscape", "portrait" or "user".
 */
package com.quaviro.touch.plugins;

import android.content.pm.ActivityInfo;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class RotationPlugin extends BTPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		if (action.equals("setRotation")) {
			String rotation = data.getString(0);
			if (rotation.equals("landscape")) {
				this.cordovaInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (rotation.equals("portrait")) {
				this.cordovaInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (rotation.equals("user")) {
				this.cordovaInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
		// Unrecognized values and other actions leave the orientation unchanged and still return
		// true, with no callback.
		return true;
	}
}
