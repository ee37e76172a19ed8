package com.prinono.jmt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a string at a path of keys in a JSON text.
 */
public class JsonValueReader {

	private final String json;

	public JsonValueReader(String json) {
		this.json = json;
	}

	public String read(String... keys) throws JSONException {
		JSONObject o = new JSONObject(json);
		for (int i = 0; i < keys.length - 1; i++)
			o = o.getJSONObject(keys[i]);
		return o.getString(keys[keys.length - 1]);
	}
}
