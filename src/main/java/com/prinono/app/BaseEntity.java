/*
 * Maps model objects to SQLite rows and to JSON by reflection over their @Column fields. columns()
 * builds one ordered column-to-field map per class and caches it. save, both loaders, toJsonObject
 * and createSql all walk that map, so table layout, stored values and JSON keys share one set of
 * names and one order. Values go to the database through putValue and come back by the field's
 * declared type.
 */
package com.prinono.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the table its subclass names with @EntityMarker. Every @Column field, inherited ones
 * included, is a column; the key is the implicit column mId.
 */
public abstract class BaseEntity {

	static final String KEY = "mId";

	private static final Map<Class<?>, Map<String, Field>> COLUMNS = new HashMap<Class<?>, Map<String, Field>>();

	private Long mId;

	public Long getMId() {
		return mId;
	}

	public void setMId(Long mId) {
		this.mId = mId;
	}

	/**
	 * Inserts the row when it has no mId yet. Otherwise updates the row with that mId, and
	 * inserts it under that mId when no such row exists.
	 */
	public Long save() {
		DatabaseWrapper db = ServiceManager.getDatabase();
		String table = ServiceManager.ensureTable(getClass());
		ContentValues values = new ContentValues();
		try {
			// Null fields are written as SQL NULL, so an update also clears those columns in the
			// row.
			for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
				putValue(values, column.getKey(), column.getValue().get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (mId != null) {
			// An update that changes no row falls through to an insert.
			if (db.update(table, values, KEY + "=?", new String[] { mId.toString() }) > 0) {
				return mId;
			}
			// Putting the key makes the insert reuse this mId; e.g. an object with mId 42 whose
			// row is gone is re-created as row 42.
			values.put(KEY, mId);
		}
		mId = db.insert(table, null, values);
		return mId;
	}

	public void loadFromCursor(Cursor cursor) {
		// Cursors without the key column leave mId as it is.
		int keyIndex = cursor.getColumnIndex(KEY);
		if (keyIndex >= 0 && !cursor.isNull(keyIndex)) {
			mId = cursor.getLong(keyIndex);
		}
		for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
			int index = cursor.getColumnIndex(column.getKey());
			// Columns the query did not select leave their fields as they are.
			if (index < 0) {
				continue;
			}
			Field field = column.getValue();
			Class<?> type = field.getType();
			Object value;
			if (cursor.isNull(index)) {
				// A NULL can't go into a primitive, so that field keeps its value; other fields
				// become null.
				if (type.isPrimitive()) {
					continue;
				}
				value = null;
			} else if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == boolean.class || type == Boolean.class) {
				// putValue stores booleans as 1 or 0; here any non-zero value reads as true.
				value = cursor.getInt(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else if (type == Date.class) {
				value = new Date(cursor.getLong(index));
			} else if (type == byte[].class) {
				value = cursor.getBlob(index);
			} else {
				continue;
			}
			setField(field, value);
		}
	}

	/**
	 * Reads each column from the JSON key of its column name, else of its field name. Absent
	 * and null keys leave the field as it is. Numbers that are dates, and dates written
	 * "yyyy-MM-dd HH:mm:ss", fill long and Date fields; 1 and 0 fill booleans.
	 */
	public void loadFromJSONObject(JSONObject json) throws JSONException {
		for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
			Field field = column.getValue();
			// The column name wins when both keys exist; e.g. column user_id on field userId reads
			// user_id, else userId.
			String key = json.has(column.getKey()) ? column.getKey() : field.getName();
			if (!json.has(key) || json.isNull(key)) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = json.getString(key);
			} else if (type == int.class || type == Integer.class) {
				value = json.getInt(key);
			} else if (type == short.class || type == Short.class) {
				value = (short) json.getInt(key);
			} else if (type == long.class || type == Long.class) {
				value = readTime(json, key);
			} else if (type == Date.class) {
				Long time = readTime(json, key);
				value = time == null ? null : new Date(time);
			} else if (type == boolean.class || type == Boolean.class) {
				Object raw = json.get(key);
				// Non-boolean values must parse as an int, and only 1 is true, so 2 reads as
				// false.
				value = raw instanceof Boolean ? (Boolean) raw : json.getInt(key) == 1;
			} else if (type == float.class || type == Float.class) {
				value = (float) json.getDouble(key);
			} else if (type == double.class || type == Double.class) {
				value = json.getDouble(key);
			} else if (type == byte[].class) {
				value = json.getString(key).getBytes();
			} else {
				continue;
			}
			// readTime yields null for text that is neither a number nor a date; a primitive long
			// then keeps its value, while Long and Date fields get null.
			if (value != null || !type.isPrimitive()) {
				setField(field, value);
			}
		}
	}

	/**
	 * Each non-null column under its column name; dates as milliseconds.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
				Object value = column.getValue().get(this);
				if (value instanceof Date) {
					value = ((Date) value).getTime();
				} else if (value instanceof byte[]) {
					// Bytes become text in the default charset, the same charset
					// loadFromJSONObject uses to turn text back into bytes.
					value = new String((byte[]) value);
				}
				json.putOpt(column.getKey(), value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private static Long readTime(JSONObject json, String key) {
		try {
			// Numbers, and strings that JSONObject can coerce to a number, count as epoch
			// milliseconds.
			return json.getLong(key);
		} catch (JSONException e) {
			try {
				// The text is read in the default time zone; a parse failure returns null, not an
				// exception.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.getString(key)).getTime();
			} catch (Exception e2) {
				return null;
			}
		}
	}

	private void setField(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void putValue(ContentValues values, String column, Object value) {
		// Booleans become 1 or 0, dates milliseconds, float and double a double, other numbers a
		// long, and unlisted types their toString text.
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			values.put(column, value.toString());
		}
	}

	/**
	 * The table of a model class: the nearest @EntityMarker up its superclasses, else the
	 * class's simple name.
	 */
	static String tableName(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			EntityMarker marker = c.getAnnotation(EntityMarker.class);
			if (marker != null) {
				// The first non-empty one of name, table and tableName is used; a marker with all
				// three empty lets the search go on upward.
				for (String name : new String[] { marker.name(), marker.table(), marker.tableName() }) {
					if (name.length() > 0) {
						return name;
					}
				}
			}
		}
		// With no usable marker the name is the class's own simple name, not a superclass's.
		return type.getSimpleName();
	}

	/**
	 * Column name to field, superclass columns first; a subclass field of the same column name
	 * wins.
	 */
	static synchronized Map<String, Field> columns(Class<?> type) {
		Map<String, Field> columns = COLUMNS.get(type);
		if (columns == null) {
			columns = new LinkedHashMap<String, Field>();
			List<Class<?>> chain = new ArrayList<Class<?>>();
			// Adding at index 0 orders the chain from the class just below BaseEntity down to the
			// given class.
			for (Class<?> c = type; c != null && c != BaseEntity.class; c = c.getSuperclass()) {
				chain.add(0, c);
			}
			for (Class<?> c : chain) {
				for (Field field : c.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column != null && !Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						// A repeated name replaces the field but keeps its first position, as
						// LinkedHashMap does on re-insertion.
						columns.put(column.name(), field);
					}
				}
			}
			COLUMNS.put(type, columns);
		}
		return columns;
	}

	static String createSql(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
				.append(" (").append(KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> column : columns(type).entrySet()) {
			Class<?> t = column.getValue().getType();
			// Whole numbers, booleans and dates are INTEGER, float and double REAL, byte arrays
			// BLOB, and anything else TEXT.
			String sqlType = "TEXT";
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == short.class || t == Short.class || t == boolean.class
					|| t == Boolean.class || t == Date.class) {
				sqlType = "INTEGER";
			} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				sqlType = "REAL";
			} else if (t == byte[].class) {
				sqlType = "BLOB";
			}
			sql.append(", ").append(column.getKey()).append(' ').append(sqlType);
			String defaultValue = column.getValue().getAnnotation(Column.class).defaultValue();
			if (defaultValue.length() > 0) {
				// The default is quoted as a string literal; e.g. 0 becomes '0' and o'k becomes
				// 'o''k'.
				sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaultValue));
			}
		}
		return sql.append(')').toString();
	}
}
