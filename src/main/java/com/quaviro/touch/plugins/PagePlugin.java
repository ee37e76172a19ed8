/*
 * Provides navigation for the Cordova web view: loading a URL, going back, reloading, and
 * returning the current URL or the page parameters. execute dispatches on the action name and
 * passes unknown actions to the base class. loadUrl and back share a static one-second throttle,
 * isRapidRepeat, and do nothing while the activity is finishing.
 */
package com.quaviro.touch.plugins;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagePlugin extends BTPlugin {

	@SuppressWarnings("unused")
	private String tag = "PagePlugin";
	@SuppressWarnings("unused")
	private int counter = 0;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean status = true;
		if (action.equals("loadUrl")) {
			loadPage(data);
		} else if (action.equals("getPageParams")) {
			returnPageParams(callbackContext);
		} else if (action.equals("back")) {
			goBack(data, callbackContext);
		} else if (action.equals("refresh")) {
			reloadPage();
		} else if (action.equals("getCurrentUri")) {
			returnCurrentUri(callbackContext);
		} else {
			status = super.execute(action, data, callbackContext);
		}
		return status;
	}

	/**
	 * Return the current page parameters to page which loads. 
	 * @param callbackContext 
	 */
	private void returnPageParams(CallbackContext callbackContext) {
		// Asks onMessage with an empty id and null data for the parameters. When it returns null,
		// no callback is sent; a non-null result is assumed to be a JSONObject.
		Object item = this.cordovaInterface.onMessage("", null);
		if (null != item) {
			callbackContext.success((JSONObject) item);
		}
	}

	/**
	 * Load the given page unless the call repeats within 1 second.
	 * @param data page URI 
	 */
	private void loadPage(JSONArray data) {
		if (isRapidRepeat()) {
			return;
		}
		if (cordovaInterface.isFinishing()) {
			return;
		}
		try {
			// Expects data[0] to be an object with a "url" string. Parse errors are only logged,
			// and no callback is sent in either case.
			JSONObject pageParams = data.getJSONObject(0);
			String url = pageParams.getString("url");
			cordovaInterface.webView.loadUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void goBack(JSONArray data, CallbackContext callbackContext) {
		if (isRapidRepeat()) {
			return;
		}
		if (cordovaInterface.isFinishing()) {
			return;
		}
		cordovaInterface.webView.goBack();
	}

	/**
	 * Static, so every instance, and both loadUrl and back, count toward the same window.
	 */
	private static long lastClickTime; 
	public static boolean isRapidRepeat() {
		long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: an accepted call at 5000 ms sets lastClickTime, a call at 5600 gives 600 and is
        // dropped without updating it, and a call at 6100 gives 1100 and is accepted. A zero or
        // negative difference is accepted.
        if (0 < timeD && timeD < 1000) {  
            return true;    
        } else {
        	lastClickTime = time;
        }
        return false;
	}
	
	private void reloadPage() {
    	// Only reload is posted to the UI thread; loadUrl and goBack run on the calling thread.
    	cordovaInterface.runOnUiThread(new Runnable() {
    	    public void run() {
    	    	cordovaInterface.webView.reload();
    	    }
    	});
	}
	
	private void returnCurrentUri(CallbackContext callbackContext) {
		callbackContext.success(cordovaInterface.webView.getUrl());
	}
}
