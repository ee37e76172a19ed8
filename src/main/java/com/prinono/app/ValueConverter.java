/*
 * Static helpers that coerce loosely typed values into booleans, integers, dates and strings,
 * falling back to a default where conversion fails. Also provides a cached lookup of the current
 * process name and a loop helper.
 */
package com.prinono.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Date;

import org.json.JSONObject;

public class ValueConverter
{
    /**
     * null gives the default, and a Boolean is returned as is. Any other type fails the cast and
     * is then true only for "1" or "true" in any letter case, otherwise false, never the default:
     * "TRUE" gives true and "yes" gives false.
     */
    public static Boolean toBoolean(Object value, Boolean defaultValue)
    {
        Boolean result;

        try
        {
            result = value != null ? (Boolean)value : defaultValue;
        }
        catch (Exception ex)
        {
            String s = value.toString().toLowerCase();
            result = s.equals("1") ||
                    s.equals("true");
        }

        return result;
    }

    /**
     * Non-Integer values are parsed from their string form. A parse failure, or a null whose
     * toString throws, gives the default: "42" becomes 42, while 4.2 gives the default.
     */
    public static Integer toInteger(Object value, Integer defaultValue)
    {
        Integer result;

        if (value instanceof Integer)
            result = (Integer)value;
        else
        {
            try
            {
                result = Integer.parseInt(value.toString());
            }
            catch (Exception ex)
            {
                result = defaultValue;
            }
        }

        return result;
    }

    public static <T> T firstNonNull(T thisValue, T thatValue)
    {
        return thisValue != null ? thisValue : thatValue;
    }

    protected static String processName = null;

    /**
     * Finds this process's name by matching its pid among the running app processes and caches it.
     * If no match is found, "" is returned and the lookup repeats on the next call.
     */
    public static String getProcessName(Context context)
    {
        if (processName == null)
        {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses())
            {
                if (info.pid == pid)
                {
                    processName = info.processName;
                    break;
                }
            }
        }

        return processName == null ? "" : processName;
    }

    /**
     * Both Java null and JSONObject.NULL become an empty string.
     */
    public static String toSafeString(Object value)
    {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * A Long is read as epoch milliseconds. A String is tried first as epoch milliseconds, then
     * with AppConfig.dateTimeFormat. Any other type, or an unparsable string, gives the default.
     */
    public static Date toDate(Object value, Date defaultValue)
    {
        if (value == null)
            return defaultValue;

        if (value instanceof Long)
            try
            {
                return new Date((Long)value);
            }
            catch (Exception ex)
            {
            }
        else if (value instanceof String)
        {
            String stringValue = (String)value;

            try
            {
                return new Date(Long.parseLong(stringValue));
            }
            catch (Exception ex)
            {
            }

            try
            {
                return AppConfig.dateTimeFormat.parse(stringValue);
            }
            catch (Exception ex)
            {
            }
        }

        return defaultValue;
    }

    /**
     * Replaces the value with yieldFunc's result while it is non-null and filter returns true.
     * Starting at 1 with filter x < 10 and yield x * 2, it visits 1, 2, 4 and 8 and stops at 16.
     * The final value is discarded.
     */
    public static <T> void iterateWhile(T initialValue, Callbacks.Function<T, Boolean> filter, Callbacks.Function<T, T> yieldFunc)
    {
        T value = initialValue;

        while (value != null && filter.apply(value))
            value = yieldFunc.apply(value);
    }
}
