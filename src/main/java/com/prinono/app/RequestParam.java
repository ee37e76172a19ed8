package com.prinono.app;

/**
 * A text form field: name and value, url-encoded or sent as a multipart text part.
 */
public class RequestParam extends FormPart {

	protected String value;

	public RequestParam(String key, String value) {
		this.name = key;
		this.value = value;
	}

	public String getKey() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("key:%s,value:%s", name, value);
	}
}
