/*
 * Records app events and operations as local log models stamped with the user id, the cached
 * city's AREA_ID, the current time and a device type of "1"; event records also carry the stored
 * coordinates, the client id and the device id. The user id lives in a static field shared by all
 * three record methods.
 */
package com.prinono.app;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.BusLogModel;
import com.quaviro.sled.model.PlatLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class LogHelper {
	/**
	 * Set only while someone is logged in and never cleared, so after a logout records keep the
	 * last user's id; it is null until the first logged-in call.
	 */
	private static String userId = null;

	public static String getAreaId() {
		String areaId = null;
		try {
			// loadOrCreateDefaultJson writes a default city on first use, so a fresh install logs
			// the default AREA_ID; a missing key gives null instead.
			areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return areaId;
	}

	public static void logEvent(String eventCode, String description) {
		logEventWithApp(eventCode, description, "");
	}

	public static void logEventWithApp(String eventCode, String description, String appCode) {
		if (LoginManager.isLoggedIn()) {
			userId = LoginManager.getCurrentUser().getUserId();
		}
    	PlatLogModel model = new PlatLogModel();
    	model.setDescription(description);
    	model.setDeviceType("1");
    	model.setEventCode(eventCode);
    	model.setLocation(getAreaId());
    	model.setUserId(userId);
    	model.setAppCode(appCode);
    	model.setCreatedDateMs(new Date().getTime());
    	model.setUserLatitude(CityPreference.getLatitudeText());
    	model.setUserLongitude(CityPreference.getLongitudeText());
    	model.setClientId(ApiClient.signatureClientId);
    	model.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId());
    	model.save();
	}

	/**
	 * Builds the same record as logEventWithApp field for field and then adds extCol1, so the two
	 * have to be changed together to stay alike.
	 */
	public static void logEventWithExt(String eventCode, String description, String appCode, String extCol1) {
		if (LoginManager.isLoggedIn()) {
			userId = LoginManager.getCurrentUser().getUserId();
		}
		PlatLogModel model = new PlatLogModel();
		model.setDescription(description);
		model.setDeviceType("1");
		model.setEventCode(eventCode);
		model.setLocation(getAreaId());
		model.setUserId(userId);
		model.setAppCode(appCode);
		model.setCreatedDateMs(new Date().getTime());
		model.setUserLatitude(CityPreference.getLatitudeText());
		model.setUserLongitude(CityPreference.getLongitudeText());
		model.setClientId(ApiClient.signatureClientId);
		model.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId());
		model.setExtCol1(extCol1);
		model.save();
	}

	public static void logOperation(String operationCode, String description, String appCode) {
		if (LoginManager.isLoggedIn()) {
			userId = LoginManager.getCurrentUser().getUserId();
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		BusLogModel model = new BusLogModel();
    	model.setUserId(userId);
    	model.setLocation(getAreaId());
    	model.setDeviceType("1");
    	model.setDescription(description);
    	model.setOpertionCode(operationCode);
    	model.setCreatedDateMs(new Date().getTime());
    	model.setAppCode(appCode);
    	model.save();
	}
}
