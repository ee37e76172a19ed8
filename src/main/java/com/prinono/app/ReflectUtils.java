package com.prinono.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Field and method access by name. A path is a dot-separated list of fields; in invokePath its
 * last part is a method call whose arguments are placeholders {0}, {1}... into the given array.
 */
public class ReflectUtils {

	public static final FieldCache cache = new FieldCache();

	public static class FieldCache {
		private final Map<String, Field> fields = new HashMap<>();

		/** Looks the field up in the class and its superclasses, made accessible. */
		public synchronized Field findField(Class<?> cls, String name) throws NoSuchFieldException {
			String key = cls.getName() + "#" + name;
			Field field = fields.get(key);
			if (field == null) {
				for (Class<?> c = cls; c != null && field == null; c = c.getSuperclass()) {
					try {
						field = c.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						// look in the superclass
					}
				}
				if (field == null)
					throw new NoSuchFieldException(name);
				field.setAccessible(true);
				fields.put(key, field);
			}
			return field;
		}
	}

	/** The field's value, or null when it can't be read. */
	public static Object getQuietly(Object target, String name) {
		try {
			return cache.findField(target.getClass(), name).get(target);
		} catch (Exception e) {
			return null;
		}
	}

	private static Object walk(Object target, String[] parts, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			target = cache.findField(target.getClass(), parts[i]).get(target);
		}
		return target;
	}

	public static void setPath(Object target, Object value, String path) throws Exception {
		String[] parts = path.split("\\.");
		Object owner = walk(target, parts, parts.length - 1);
		cache.findField(owner.getClass(), parts[parts.length - 1]).set(owner, value);
	}

	private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\)");

	public static Object invokePath(Object target, String path, Object[] args, Class<?>[] types) throws Exception {
		String[] parts = path.split("\\.");
		Object owner = walk(target, parts, parts.length - 1);
		Matcher m = CALL.matcher(parts[parts.length - 1]);
		if (!m.matches())
			throw new NoSuchMethodException(path);
		String[] refs = m.group(2).trim().isEmpty() ? new String[0] : m.group(2).split(",");
		Object[] callArgs = new Object[refs.length];
		Class<?>[] callTypes = new Class<?>[refs.length];
		for (int i = 0; i < refs.length; i++) {
			int index = Integer.parseInt(refs[i].trim().replaceAll("[{}]", ""));
			callArgs[i] = args[index];
			callTypes[i] = types[index];
		}
		Method method = null;
		for (Class<?> c = owner.getClass(); c != null && method == null; c = c.getSuperclass()) {
			try {
				method = c.getDeclaredMethod(m.group(1), callTypes);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		if (method == null)
			throw new NoSuchMethodException(m.group(1));
		method.setAccessible(true);
		return method.invoke(owner, callArgs);
	}
}
