/*
 * Null-tolerant accessors for org.json objects and arrays. A missing key, an out-of-range index
 * and JSONObject.NULL all count as absent and yield the caller's default. Typed getters first take
 * the raw value through get(), then either convert it via Util or cast it. The map helpers read
 * the JSONObject's internal field nameValuePairs through Reflector instead of iterating its keys.
 */
package com.quaviro.util;

import com.quaviro.reflect.Reflector;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
  public static Object get(JSONObject jsonObject, String name) {
    return get(jsonObject, name, null);
  }
  
  /**
   * The default is returned when the object is null, the key is missing, or the stored value is
   * JSONObject.NULL. For example, {"a":null} with default "x" gives "x".
   */
  public static Object get(JSONObject jsonObject, String name, Object defaultValue) {
    if (jsonObject != null && jsonObject.has(name)) {
      Object o = jsonObject.opt(name);
      if (o != null && o != JSONObject.NULL) {
        defaultValue = o;
      }
    }
    return defaultValue;
  }
  
  /**
   * no default value
   */
  public static String getString(JSONObject jsonObject, String name) {
    return getString(jsonObject, name, null);
  }
  
  /**
   * default value
   */
  public static String getString(JSONObject jsonObject, String name, String defaultValue) {
    // Non-string values are turned into text with toString, e.g. 5 gives "5". A null default with
    // no value gives null.
    Object o = get(jsonObject, name, defaultValue);
    return o == null ? null : o.toString();
  }
  
  /**
   * no default value
   */
  public static String getString(JSONArray JSONArray, int index) {
    return getString(JSONArray, index, null);
  }
  
  /**
   * default value
   */
  public static String getString(JSONArray JSONArray, int index, String defaultValue) {
    Object o = get(JSONArray, index, defaultValue);
    return o == null ? null : o.toString();
  }
  
  /**
   * no default value
   */
  public static Boolean getBoolean(JSONObject jsonObject, String name) {
    // A missing key gives false, not null.
    return getBoolean(jsonObject, name, false);
  }
  
  /**
   * default value
   */
  public static Boolean getBoolean(JSONObject jsonObject, String name, Boolean defaultValue) {
    Object tmp = get(jsonObject, name, defaultValue);
    // The raw value, or the default, is converted by Util.getBoolean, with the same default passed
    // on.
    Boolean result = Util.getBoolean(tmp, defaultValue);
    return result;
  }

  /**
   * no default value
   */
  public static Integer getInteger(JSONObject jsonObject, String name) {
    return getInteger(jsonObject, name, 0);
  }
  
  /**
   * default value
   */
  public static Integer getInteger(JSONObject jsonObject, String name, Integer defaultValue) {
    // The raw value is converted by Util.getInteger with the same default; a missing key gives 0
    // in the shorter overload.
    Object tmp = get(jsonObject, name, defaultValue);
    Integer result = Util.getInteger(tmp, defaultValue);
    return result;
  }
  
  public static int getInt(JSONObject jsonObject, String name) {
    return getInt(jsonObject, name, 0);
  }

  public static int getInt(JSONObject jsonObject, String name, int defaultValue) {
    return getInteger(jsonObject, name, defaultValue);
  }

  public static Long getLong(JSONObject jsonObject, String name) {
    return getLong(jsonObject, name, 0);
  }
  
  /**
   * The default is an Integer, so it is widened like any stored number. A non-numeric value such
   * as the string "12" is not parsed, and the cast throws ClassCastException.
   */
  public static Long getLong(JSONObject jsonObject, String name, Integer defaultValue) {
    Object tmp = get(jsonObject, name, defaultValue);
    // any numeric value, including the Integer default, is widened
    if (tmp instanceof Number) {
      return ((Number) tmp).longValue();
    }
    return (Long) tmp;
  }
  
  public static Double getDouble(JSONObject jsonObject, String name) {
    return getDouble(jsonObject, name, 0);
  }
  
  /**
   * Same rules as getLong: numbers, including the Integer default, become double; other values
   * fail the cast.
   */
  public static Double getDouble(JSONObject jsonObject, String name, Integer defaultValue) {
    Object tmp = get(jsonObject, name, defaultValue);
    // any numeric value, including the Integer default, is widened
    if (tmp instanceof Number) {
      return ((Number) tmp).doubleValue();
    }
    return (Double) tmp;
  }
  
  /**
   * no default value
   */
  public static Date getDate(JSONObject jsonObject, String name) {
    return getDate(jsonObject, name, null);
  }
  
  
  /**
   * default value
   */
  public static Date getDate(JSONObject jsonObject, String name, Date defaultValue) {
    Object tmp = get(jsonObject, name, defaultValue);
    // The raw value, or the default, is converted by Util.getDate.
    Date result = Util.getDate(tmp, defaultValue);
    return result;
  }
  
  public static JSONObject getJSONObject(JSONObject jsonObject, String name) {
    return getJSONObject(jsonObject, name, null);
  }
  
  /**
   * Plain cast: a stored value of another type, such as a string, throws ClassCastException.
   */
  public static JSONObject getJSONObject(JSONObject jsonObject, String name, JSONObject defaultValue) {
    return (JSONObject) get(jsonObject, name, defaultValue);
  }
  
  public static JSONArray getJSONArray(JSONObject jsonObject, String name) {
    return getJSONArray(jsonObject, name, null);
  }
  
  public static JSONArray getJSONArray(JSONObject jsonObject, String name, JSONArray defaultValue) {
    return (JSONArray) get(jsonObject, name, defaultValue);
  }
  
  public static JSONObject getJSONObject(JSONArray JSONArray, int index) {
    return (JSONObject) get(JSONArray, index, null);
  }
  
  public static JSONObject getJSONObject(JSONArray JSONArray, int index, JSONObject defaultValue) {
    return (JSONObject) get(JSONArray, index, defaultValue);
  }
  
  /**
   * opt returns null for an out-of-range index, so reading past the end yields the default. The
   * array itself must not be null, unlike the JSONObject variant.
   */
  public static Object get(JSONArray JSONArray, int index, Object defaultValue) {
    Object o = JSONArray.opt(index);
    if (o == null || o == JSONObject.NULL) {
      o = defaultValue;
    }
    return o;
  }
  
  /**
   * 如果value是null则put（key, json null）
   */
  public static void putIfNull(JSONObject jsonObject, String name, Object value) throws JSONException {
    if (value == null) {
      jsonObject.put(name, JSONObject.NULL);
    } else {
      jsonObject.put(name, value);
    }
  }
  
  @SuppressWarnings("unchecked")
  public static HashMap<String, Object> toMap(JSONObject jsonObject) {
    HashMap<String, Object> map = (HashMap<String, Object>) Reflector.get(jsonObject, "nameValuePairs");
    return map;
  }
  
  public static Object checkNull(Object obj) {
    return obj == null ? JSONObject.NULL : obj;
  }
  
  public static boolean isNull(Object obj) {
    return obj == null || obj == JSONObject.NULL;
  }
  
  /**
   * Every value is stringified, so nested objects become JSON text and JSONObject.NULL becomes
   * "null".
   */
  public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
    HashMap<String, String> map = new HashMap<String, String>();
    HashMap<String, Object> tempMap = toMap(jsonObject);
    for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
      map.put(entry.getKey(), entry.getValue().toString());
    }
    return map;
  }
  
}
