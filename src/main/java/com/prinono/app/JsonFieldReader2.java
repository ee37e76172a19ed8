/*
 * Reads typed fields from org.json objects, falling back to defaults. Each getter goes through
 * getOrDefault and then converts the result with ValueConverter or a cast. getOrDefault yields the
 * default for a null object, a missing key or JSON null. The two-argument overloads fix the
 * default at 0, false or null.
 */
package com.prinono.app;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1. Json 解析助手（ get Boolean String Interger .. values ）
 */
public class JsonFieldReader2 {
	
	public static Boolean getBoolean(JSONObject object, String name, Boolean defReturn) {
		Object o = getOrDefault(object, name, defReturn);
		return ValueConverter.toBoolean(o, defReturn);
	}

	public static Integer getInteger(JSONObject object, String name, Integer defReturn) {
		Object o = getOrDefault(object, name, defReturn);
		return ValueConverter.toInteger(o,  defReturn);
	}

	public static int getInt(JSONObject object, String name) {
		return getInteger(object, name, 0);
	}

	public static Object getValue(JSONObject object, String name) {
		return getOrDefault(object, name, null);
	}
	
	public static Object getObject(JSONObject object, String name) {
		return getValue(object, name);
	}

	public static Object getOrDefault(JSONObject object, String name, Object defReturn) {
		Object value = defReturn;
		// Both checks are needed: has is false for an absent key, while a key set to JSON null
		// holds JSONObject.NULL.
		if (object != null && object.has(name)) {
			Object temp = object.opt(name);
			if (temp != null && temp != JSONObject.NULL) {
				value = temp;
			}
		}
		return value;		
	}
	
	public static String getString(JSONObject object, String name, String defReturn) {
		Object o = getOrDefault(object, name, defReturn);
		// A JSON object becomes its JSON text and any other non-null value its toString, e.g. 12
		// gives "12". The result is null only when the default is null.
		if (o instanceof JSONObject) {
			return o.toString();
		}
		else if (o instanceof String) {
			return (String)o;
		}
		else if (o instanceof Object) {
			return o.toString();
		}
		else {
			return null;
		}
	}

	public static Date getDate(JSONObject object, String name, Date defReturn) {
		Object o = getOrDefault(object, name, defReturn);
		return ValueConverter.toDate(o, defReturn);
	}

	public static HashMap<String, Object> toMap(JSONObject object) {
		// Reads the object's internal nameValuePairs field through JsonFieldReader.getQuietly.
		return (HashMap<String, Object>) JsonFieldReader.getQuietly(object,"nameValuePairs");
	}

	public static JSONArray getArray(JSONObject object, String name, JSONArray defReturn) {
		Object o = getOrDefault(object, name, defReturn);
		// The cast throws ClassCastException when the field holds something other than a
		// JSONArray.
		return (JSONArray) o;
	}
	
	public static String getString(JSONObject object, String name) {
		return getString(object, name, null);
	}

	public static HashMap<String,String> toStringMap(JSONObject object) {
		HashMap<String,String> map = new HashMap<String,String>();
		for(Map.Entry<String, Object> e : toMap(object).entrySet()) {
			// JSON null values become the text "null".
			map.put(e.getKey(), e.getValue().toString());
		}
		return map;
	}
	
	public static Boolean getBoolean(JSONObject object, String name) {
		return getBoolean(object, name, false);
	}

	public static Integer getInteger(JSONObject object, String name) {
		return getInteger(object, name, 0);
	}

	public static Date getDate(JSONObject object, String name) {
		return getDate(object, name, null);
	}

	public static JSONArray getArray(JSONObject object, String name) {
		return getArray(object, name, null);
	}
}
