package com.prinono.app;

import android.os.Build;
import android.provider.Settings;

/**
 * The device's push identity, read through MessageUtils.appContext, which DaemonManager.init sets
 * before AppInfo.load asks for it.
 */
public class DeviceInfo {

    /** The Android id, "" when there is none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MessageUtils.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "android" and the release, e.g. "android 7.1". */
    public static String getOsName() {
        return "android " + Build.VERSION.RELEASE;
    }
}
