package com.quaviro.reflect;

import java.lang.reflect.Field;

/**
 * Reads fields that a class keeps to itself.
 */
public class Reflector {

	/**
	 * The value of the named field, declared on the object's class or a superclass; null when
	 * there is no such field.
	 */
	public static Object get(Object target, String fieldName) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
