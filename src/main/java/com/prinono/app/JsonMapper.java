package com.prinono.app;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Writes lists of maps as JSON text.
 */
public class JsonMapper {

	public String toJson(List<Map<String, Object>> rows) {
		JSONArray array = new JSONArray();
		for (Map<String, Object> row : rows) {
			array.put(new JSONObject(row));
		}
		return array.toString();
	}
}
