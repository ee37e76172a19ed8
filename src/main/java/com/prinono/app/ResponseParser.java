/*
 * Reads the whole stream as UTF-8 into a map of strings, taking the JSON route when the trimmed
 * text starts with '{'.
 */
package com.prinono.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads an SSO answer: key-value form ("key:value" per line, UTF-8), or a JSON object.
 */
public class ResponseParser {

	public static Map parse(InputStream in) throws IOException {
		String text = StreamUtils.readText(in, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		String trimmed = text.trim();
		if (trimmed.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(trimmed);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// JSON null becomes a null value; nested objects and arrays are stored as
					// their JSON text.
					map.put(key, json.isNull(key) ? null : json.get(key).toString());
				}
				return map;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		for (String line : trimmed.split("\r?\n")) {
			int i = line.indexOf(':');
			if (i > 0) {
				map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		return map;
	}
}
