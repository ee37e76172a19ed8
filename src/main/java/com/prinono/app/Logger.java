/*
 * Writes log lines tagged with the caller's source file and line number, gated by a global switch
 * plus one switch per level. Each call walks the current stack trace past every frame from a file
 * whose name contains "Logger" to find the first outside caller. enabled starts as false, so
 * nothing is logged until it is set.
 */
package com.prinono.app;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static boolean enabled = false;
    public static boolean infoEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean traceEnabled = false;

    public static void debug(Object message)
    {
        debug(null, message);
    }

    public static void debug(String type, Object message) {
        if (enabled && debugEnabled) {
            if (TextUtils.isEmpty(type))
                type = "DEBUG";
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            int index = 1;
            StackTraceElement element;

            // Starts at index 1 to skip this method's own frame, then skips further frames from
            // files containing "Logger", which also passes over the one-argument debug overload.
            do {
                element = stackElements[index++];
            } while (element.getFileName().contains("Logger"));
            Log.d(type, "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + message);
        }
    }

    /**
     * Uses the same caller lookup as debug, logs at warning level, and defaults the tag to
     * WARNING.
     */
    public static void warn(String type, Object message)
    {
        if (enabled && warnEnabled)
        {
            if (TextUtils.isEmpty(type))
                type = "WARNING";
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            int index = 1;
            StackTraceElement element;

            do
            {
                element = stackElements[index++];
            }
            while (element.getFileName().contains("Logger"));
            Log.w(type, "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + message);
        }
    }

    /**
     * Uses the same caller lookup as debug, logs at error level, and defaults the tag to ERROR.
     */
    public static void error(String type, Object message)
    {
        if (enabled && errorEnabled)
        {
            if (TextUtils.isEmpty(type))
                type = "ERROR";
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            int index = 1;
            StackTraceElement element;

            do
            {
                element = stackElements[index++];
            }
            while (element.getFileName().contains("Logger"));
            Log.e(type, "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + message);
        }
    }
}
