/*
 * Turns a database Cursor or a JSONObject into plain HashMaps keyed by column or field name.
 */
package com.prinono.app;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelFactory {
	public static ArrayList<HashMap<String, Object>> cursorToList(Cursor data) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String[] columnNames = data.getColumnNames();
		// Reads from the cursor's current position onward. Every column is read with getString, so
		// numbers arrive as their text, and the cursor is closed afterwards.
		while (data.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			list.add(map);
			for (String columnName : columnNames) {
				map.put(columnName, data.getString(data.getColumnIndex(columnName)));
			}
		}
		data.close();
		return list;
	}
	
	public static HashMap<String, Object> jsonToMap(JSONObject jsonObj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		@SuppressWarnings("unchecked") 
		Iterator<String> keys = jsonObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getValue turns JSON null into a Java null entry.
			map.put(key, JsonFieldReader2.getValue(jsonObj, key));
		}
		return map;
	}
}
