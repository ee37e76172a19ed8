/*
 * Keeps one LocationClient for the whole process. It is created on the first getInstance call with
 * GPS on, "bd09ll" coordinates and address type "all", and every caller shares it.
 */
package com.prinono.app;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the app's screens, set up for a single fix with address names.
 */
public class LocationClientFactory {
	private static LocationClientFactory instance;
	private final LocationClient locationClient;

	private LocationClientFactory(Context context) {
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}

	/**
	 * Synchronized so that two concurrent first calls still build only one client. Later calls
	 * ignore their context and return the client built with the first one.
	 */
	public static synchronized LocationClientFactory getInstance(Context context) {
		if (instance == null)
			instance = new LocationClientFactory(context);
		return instance;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}
}
