/*
 * One name and value pair of form data; FormEntity reads these to build a URL-encoded body.
 */
package com.prinono.app;

public class KeyValueParam extends RequestParam2 {

	protected String value;
	
	public KeyValueParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("key:%s,value:%s", name, value);
	}
	
}
