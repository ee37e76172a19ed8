package com.quaviro.sled.httpclient;

import org.json.JSONObject;

/**
 * A service result wrapped as {"s": success, "m": message, "d": data}; callers read s and m.
 */
public class DataWrapper<T> {

	protected boolean s;
	protected String m;

	public void init(JSONObject json) {
		s = json.optBoolean("s");
		m = json.optString("m", null);
	}

	public boolean isS() {
		return s;
	}

	public String getM() {
		return m;
	}
}
