package com.prinono.app;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Writes lists of maps as JSON text.
 */
public class JsonMapper {

	public String toJson(List<?> rows) {
		JSONArray array = new JSONArray();
		for (Object row : rows) {
			array.put(new JSONObject((Map<?, ?>) row));
		}
		return array.toString();
	}
}
