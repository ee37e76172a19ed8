package com.prinono.app;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection on fields, whatever their visibility: read a field, set a field by path, list the
 * fields of a class and its superclasses. Failures are quiet.
 */
public class JsonFieldReader {

	public static class FieldLister {

		/** The instance fields of the class and its superclasses, the class's own first. */
		public static List<Field> getAllFields(Class<?> type) {
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						fields.add(field);
					}
				}
			}
			return fields;
		}
	}

	private static Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** The value of the named field, or null when it can't be read. */
	public static Object getQuietly(Object target, String name) {
		try {
			Field field = findField(target.getClass(), name);
			return field == null ? null : field.get(target);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets the field a dotted path names ("a.b" sets b of the object in a). Numbers are converted
	 * to the field's number type; a value that doesn't fit is left unset.
	 */
	public static void setPath(Object target, Object value, String path) {
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length - 1 && target != null; i++) {
			target = getQuietly(target, names[i]);
		}
		if (target == null) {
			return;
		}
		Field field = findField(target.getClass(), names[names.length - 1]);
		if (field == null) {
			return;
		}
		Class<?> type = field.getType();
		if (value instanceof Number) {
			Number number = (Number) value;
			if (type == int.class || type == Integer.class) {
				value = number.intValue();
			} else if (type == long.class || type == Long.class) {
				value = number.longValue();
			} else if (type == short.class || type == Short.class) {
				value = number.shortValue();
			} else if (type == byte.class || type == Byte.class) {
				value = number.byteValue();
			} else if (type == float.class || type == Float.class) {
				value = number.floatValue();
			} else if (type == double.class || type == Double.class) {
				value = number.doubleValue();
			}
		}
		try {
			field.set(target, value);
		} catch (Exception e) {
			// a null for a primitive, or a value of another type
		}
	}
}
