package com.prinono.app;

import com.quaviro.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * JsonUtil under the name the newer classes call it by.
 */
public class JsonHelper extends JsonUtil {

	public static HashMap<String, String> toStringMap(JSONObject jsonObject) {
		return jsonToMap(jsonObject);
	}
}
