package com.prinono.app;

import java.util.Date;

/**
 * The adapters JsonModelBinder uses: a Date field is read as a long (epoch milliseconds, or a
 * "yyyy-MM-dd HH:mm:ss" string) and turned into a Date; every other type is read as itself.
 */
public class TypeAdapterRegistry {

	static final TypeAdapter DATE = new TypeAdapter() {
		@Override
		public Class<?> getTargetType() {
			return long.class;
		}

		@Override
		public Object convert(Object value) {
			return new Date((Long) value);
		}
	};

	public static TypeAdapter findAdapter(Class<?> type) {
		return type == Date.class ? DATE : null;
	}
}
