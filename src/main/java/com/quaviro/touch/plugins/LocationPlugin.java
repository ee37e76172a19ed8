/*
 * Gets the device position for JavaScript from the Baidu location SDK and, when that SDK reports
 * failure, falls back to Android's last known GPS or network position. initialize creates the
 * client and registers the inner receiver. Each execute call stores its callback context, then
 * configures and starts the client on the UI thread. Results arrive later in the receiver, which
 * writes into the shared JSON object, replies through the stored callback, and stops the client.
 * Every action name starts the same lookup.
 */
package com.quaviro.touch.plugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaviro.touch.BTPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends BTPlugin {
	
	/**
	 * Created in initialize, so execute and onDestroy rely on initialize having run first.
	 */
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new LocationReceiver();
	/**
	 * Only the latest execute call's context is kept; the receiver replies to whichever context is
	 * stored when a result arrives.
	 */
	public CallbackContext callbackContext = null;
	/**
	 * Reused across replies, so keys from an earlier reply stay unless they are overwritten; this
	 * is why locType is removed explicitly in one branch.
	 */
	private JSONObject locationData = new JSONObject();

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		this.locationClient = new LocationClient(cordova.getActivity());
		this.locationClient.registerLocationListener(this.locationListener);
	}

	@Override
	public void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}

	/**
	 * Returns true at once for any action; the position or error is delivered later through the
	 * stored callback.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				configureClient();
				locationClient.start();
			}
		});
		return true;
	}
	
	// configure the options of the Baidu location service
	private void configureClient() {
		// A new option set is built on each request and applied in one setLocOption call, so every
		// start uses the same settings.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // open the gps
		option.setCoorType("bd09ll"); // the type of the return coord
		option.setServiceName("com.baidu.location.service_v2.9"); // the name
																	// of
																	// locate
																	// sdk
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// A fix is requested every 3000 ms until a reply is sent, then the client is stopped.
		option.setScanSpan(3000); // the interval of locating
		option.setPriority(1); // set locate service
								// type
		option.setPoiNumber(10); // the numbers of poi return
		option.disableCache(true); // close the cache option

		// batch update the configuration
		locationClient.setLocOption(option);
	}

	public class LocationReceiver implements BDLocationListener {

		/**
		 * The SDK calls this after each scan, repeating at the scan span until a branch calls
		 * stop. Codes 61, 65 and 161 give a success reply, and 162 to 167 trigger the Android
		 * fallback. Any other code sends nothing and leaves the client scanning.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result gets the fixed error message and ends scanning.
			if (location == null) {
				LocationPlugin.this.callbackContext.error("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u5f00\u542f");
				locationClient.stop();
				return;
			}
			Log.w("Location", "location type:" + location.getLocType());
			// Example: code 61 replies {longitude, latitude, locFrom:"baidu", locType:"gps"}, code
			// 161 sets locType "network", and code 65 omits locType.
			if (61 == location.getLocType() || 65 == location.getLocType() || 161 == location.getLocType()) {
				try {
					locationData.put("longitude", location.getLongitude());
					locationData.put("latitude", location.getLatitude());
					locationData.put("locFrom", "baidu");
					if (61 == location.getLocType()) {
						locationData.put("locType", "gps");
					} else if (161 == location.getLocType()) {
						locationData.put("locType", "network");
					} else {
						locationData.remove("locType");
					}
					callbackContext.success(locationData);
				} catch (JSONException e) {
					callbackContext.error(e.getMessage());
					e.printStackTrace();
				}
				// Stopped after replying, so repeated scans do not send further replies for this
				// request.
				locationClient.stop();
			} else if (162 <= location.getLocType() && location.getLocType() <= 167) { // locate
																				// failed
				Log.w("Location", "Baidu locate failed.");
				// The Baidu client is stopped before the fallback so it sends no further results
				// for this request.
				locationClient.stop();

				LocationManager locationManager = (LocationManager) LocationPlugin.this.cordova.getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				// GPS is checked first. The network provider is used only when GPS is disabled,
				// not when GPS is enabled but has no stored position.
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Returns a cached position, which may be old or null; no new reading is
					// requested.
					Location androidLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (null != androidLoc) {
						try {
							locationData.put("longitude", androidLoc.getLongitude());
							locationData.put("latitude", androidLoc.getLatitude());
							locationData.put("locFrom", "native");
							locationData.put("locType", "gps");
							callbackContext.success(locationData);
						} catch (JSONException e) {
							callbackContext.error(e.getMessage());
							e.printStackTrace();
						}
					} else {
						callbackContext.error("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u5f00\u542f");
					}
				} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					Location androidLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (null != androidLoc) {
						try {
							locationData.put("longitude", androidLoc.getLongitude());
							locationData.put("latitude", androidLoc.getLatitude());
							locationData.put("locFrom", "native");
							locationData.put("locType", "network");
							callbackContext.success(locationData);
						} catch (JSONException e) {
							callbackContext.error(e.getMessage());
							e.printStackTrace();
						}
					} else {
						callbackContext.error("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u5f00\u542f");
					}
				} else {
					// Both providers are disabled, so only the fixed error message is sent.
					callbackContext.error("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u670d\u52a1\u662f\u5426\u5f00\u542f");
				}

			}
		}

		/**
		 * Point-of-interest results are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation location) {

		}
		
	}
}
