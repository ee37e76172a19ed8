/*
 * Static logging helpers around android.util.Log that prefix each message with the file name and
 * line number of the calling code. Public static flags switch output on or off: enable gates every
 * log method together with one per-level flag, while toast depends only on its own flag. The
 * caller's location comes from a new Throwable's stack trace, skipping frames that belong to this
 * class.
 */
package com.quaviro.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrint {

    /**
     * Master switch for the Log methods; toast() ignores it.
     */
    public static boolean enable = true;
    public static boolean time = true;
    public static boolean debug = true;
    public static boolean warning = true;
    public static boolean error = true;
    /**
     * Toasts are off unless a caller sets this.
     */
    public static boolean toast = false;

    public static void toast(Context context, String text) {
        if (toast) {
           Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 输出时间(单位ms)
     */
    public static void prinstTime() {
        if (enable && time) {
            StackTraceElement stackTrace = (new Throwable()).getStackTrace()[1];
            if (stackTrace != null) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                Log.d("TIME", "[" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]: " + System.currentTimeMillis());
            }
        }
    }

    /**
     * Logs only the caller's file and line, as a trace marker.
     */
    public static void mark() {
        if (enable && debug) {
            StackTraceElement stackTrace = (new Throwable()).getStackTrace()[1];
            if (stackTrace != null) {
                Log.d("DEBUG", "[" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]: ");
            }
        }
    }
    
    public static void debug(Object msg) {
        debug(null, msg);
    }

    /**
     * A null or empty tag becomes "DEBUG".
     */
    public static void debug(String TAG, Object msg) {
        if (enable && debug) {
            if (TextUtils.isEmpty(TAG))
                TAG = "DEBUG";

            int i = 1;
            StackTraceElement stackTrace;

            // Walks up from index 1 past frames whose file name contains "LogPrint". For
            // debug("x") called from Foo.java, index 1 is debug(Object) in this class and index 2,
            // Foo.java, is reported. A frame without a file name ends the walk.
            do {
                stackTrace = (new Throwable()).getStackTrace()[i++];
            } while (stackTrace.getFileName() != null && stackTrace.getFileName().contains("LogPrint"));

            Log.d(TAG, "[" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]: " + msg);
        }
    }

    public static void warning(Object msg) {
        warning(null, msg);
    }

    /**
     * Same caller lookup as debug, logged at warning level with "WARNING" as the default tag.
     */
    public static void warning(String TAG, Object msg) {
        if (enable && warning) {
            if (TextUtils.isEmpty(TAG))
                TAG = "WARNING";

            int i = 1;
            StackTraceElement stackTrace;

            do {
                stackTrace = (new Throwable()).getStackTrace()[i++];
            } while (stackTrace.getFileName() != null && stackTrace.getFileName().contains("LogPrint"));

            Log.w(TAG, "[" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]: " + msg);
        }
    }

    public static void error(Object msg) {
        error(null, msg);
    }

    /**
     * Same caller lookup as debug, logged at error level with "ERROR" as the default tag.
     */
    public static void error(String TAG, Object msg) {
        if (enable && error) {
            if (TextUtils.isEmpty(TAG))
                TAG = "ERROR";

            int i = 1;
            StackTraceElement stackTrace;

            do {
                stackTrace = (new Throwable()).getStackTrace()[i++];
            } while (stackTrace.getFileName() != null && stackTrace.getFileName().contains("LogPrint"));

            Log.e(TAG, "[" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]: " + msg);
        }
    }
}
