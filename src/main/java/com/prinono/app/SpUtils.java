/*
 * Reads and writes single values in the private "save_file_name" preferences file, choosing the
 * typed accessor from the runtime class of the value or default passed in.
 */
package com.prinono.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {



    /**
     * 像文件保存key，value值
     * @param context 上下文对象
     */
    public static void putValue(Context context,
                                String key,Object value){
        // Only Integer, Boolean, String, Float and Long are stored; any other type commits an
        // empty edit, and a null value throws NullPointerException here.
        String type= value.getClass().getSimpleName();
        SharedPreferences pf = context.getSharedPreferences(
                "save_file_name",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pf.edit();
        if ("Integer".equals(type)){
            et.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)){
            et.putBoolean(key, (Boolean) value);
        } else if ("String".equals(type)){
            et.putString(key, (String) value);
        } else if ("Float".equals(type)){
            et.putFloat(key, (Float) value);
        } else if ("Long".equals(type)){
            et.putLong(key, (Long) value);
        }
        // commit writes synchronously, so the value is on disk before this returns.
        et.commit();
    }

    /**
     * 从文件获取对应key的value值
     * @param context 上下文对象
     */
    public static Object getValue(Context context,
                                  String key, Object value){
        // The default fixes which type is read; an unsupported default type returns null instead
        // of a value.
        String type= value.getClass().getSimpleName();
        SharedPreferences pfRsh = context.getSharedPreferences(
                "save_file_name",
                Context.MODE_PRIVATE);
        Object result = null;
        if ("Integer".equals(type)){
            result = pfRsh.getInt(key, (Integer) value);
        } else if ("Boolean".equals(type)){
            result = pfRsh.getBoolean(key, (Boolean) value);
        } else if ("String".equals(type)){
            result = pfRsh.getString(key, (String) value);
        } else if ("Float".equals(type)){
            result = pfRsh.getFloat(key, (Float) value);
        } else if ("Long".equals(type)){
            result = pfRsh.getLong(key, (Long) value);
        }
        return result;
    }
}
