/*
 * Launches the scanning activity for the "scan" action and returns its text result to JavaScript.
 * execute stores the callback and registers this plugin for activity results before starting the
 * activity, so onActivityResult arrives here. The request code 195543262 links the two calls.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.quaviro.touch.BTPlugin;
import com.google.zxing.BTScanCaptureActivity;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class ZxingPlugin extends BTPlugin {
	CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (action.equals("scan")) {
			try {
				Intent intent = new Intent(this.cordova.getActivity(), BTScanCaptureActivity.class);
				// Registered before the launch so the result is routed to this plugin.
				this.cordova.setActivityResultCallback(this);
				this.cordova.getActivity().startActivityForResult(intent, 195543262);
			} catch(Exception e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code -1 (Activity.RESULT_OK) is handled, so a cancelled scan sends no
		// callback. Empty text gets a fixed error message.
		if (requestCode == 195543262 && resultCode == -1) {
			String result = data.getStringExtra("result");
			if (!result.isEmpty()) {
			    callbackContext.success(result);
			} else {
				callbackContext.error("\u62b1\u6b49,\u4ec0\u4e48\u90fd\u6ca1\u626b\u63cf\u5230!");
			}
		}
	}
}
