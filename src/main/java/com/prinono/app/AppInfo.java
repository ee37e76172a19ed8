/*
 * Holds process-wide app identity in static fields: package name and version from the package
 * manager, push credentials from manifest meta-data, and the device id and OS name. Every value
 * keeps its initial default until load(Context) runs. PushActions builds its constants from
 * packageName when that class initialises, so load must run before PushActions is first touched.
 */
package com.prinono.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
	public static String packageName;
	public static String sdkVersion = "1";
	public static String versionName;
	public static int versionCode;

	public static String osName = "android";
	public static String pushAppId;
	public static String pushAppKey;
	public static String pushAppSecret;
	public static String deviceId = "";
	public static String channel = "";
	
	public static void load(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;

            ApplicationInfo ai = context.getPackageManager().
            		getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Device id and OS name are refreshed only when the manifest has meta-data; without it
            // both keep their initial values.
            if (ai.metaData != null) {
                pushAppId = ai.metaData.getString("pushAppId");
                pushAppKey = ai.metaData.getString("pushAppKey");
                pushAppSecret = ai.metaData.getString("pushAppSecret");

				deviceId = DeviceInfo.getDeviceId();
				osName = DeviceInfo.getOsName();
            }
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, every field keeps its previous value and the error
			// is only printed.
			e.printStackTrace();
		}
	}

}
