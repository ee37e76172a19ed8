// Stand-in for Apache Cordova 2.x's org.apache.cordova.api.LOG (not served by Maven Central): logs to logcat.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }
}
