/*
 * Thin front over NetworkUtils. isNetworkAvailable and isConnected give the same answer, and
 * getNetworkType folds both checks into one value.
 */
package com.prinono.app;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

	public enum NetType {
		UNABLE, WIFI, MOBILE
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtils.isWifiConnected(context);
	}

	public static NetType getNetworkType(Context context) {
		if (!NetworkUtils.isNetworkAvailable(context))
			return NetType.UNABLE;
		// Any connected network that isn't Wi-Fi is reported as MOBILE.
		return NetworkUtils.isWifiConnected(context) ? NetType.WIFI : NetType.MOBILE;
	}
}
