package com.prinono.app;

/**
 * Reads a field of one type from JSON as another type and converts the value.
 */
public interface TypeAdapter {
	Class<?> getTargetType();

	Object convert(Object value);
}
