package com.prinono.app;

/**
 * The adapters JsonModelBinder uses; none is registered, so every type is read as itself.
 */
public class TypeAdapterRegistry {

	public static TypeAdapter findAdapter(Class<?> type) {
		return null;
	}
}
