package com.prinono.app;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Writes lists of maps as JSON text, and reads a JSON object into a model by its field names.
 */
public class JsonMapper {

	public String toJson(List<?> rows) {
		JSONArray array = new JSONArray();
		for (Object row : rows) {
			array.put(new JSONObject((Map<?, ?>) row));
		}
		return array.toString();
	}

	public <T> T fromJson(String json, Class<T> type) throws JSONException {
		try {
			T target = type.newInstance();
			JsonModelBinder.fillObjectFromJson(target, new JSONObject(json));
			return target;
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
	}
}
