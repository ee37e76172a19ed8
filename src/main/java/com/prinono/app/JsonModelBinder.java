/*
 * Copies values from a JSONObject into an object's fields by reflection, using each field's name
 * as the JSON key. The field's type, or the target type of a TypeAdapter registered for it, picks
 * the JSONObject getter that reads the value; the adapter then converts the result and
 * JsonFieldReader.setPath stores it.
 */
package com.prinono.app;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModelBinder {

	public static void fillObjectFromJson(Object target, JSONObject jsonObject)
			throws JSONException, ClassNotFoundException {
		List<Field> fields = JsonFieldReader.FieldLister.getAllFields(target.getClass());
		for (Field field : fields) {
			String path = field.getName();
			// Absent keys and JSON nulls are skipped, so those fields keep their current values.
			if (!jsonObject.has(path)
					|| jsonObject.isNull(path)) {
				continue;
			}

			Class<?> fieldType = field.getType();
			TypeAdapter adapter = TypeAdapterRegistry.findAdapter(fieldType);
			if (adapter != null) {
				fieldType = adapter.getTargetType();
			}
			Object valueObj = null;
			if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
				valueObj = jsonObject.getInt(path);
			} else if (fieldType.equals(Short.class)
					|| fieldType.equals(short.class)) {
				valueObj = jsonObject.getInt(path);
			} else if (fieldType.equals(Integer.class)
					|| fieldType.equals(int.class)) {
				valueObj = jsonObject.getInt(path);
			} else if (fieldType.equals(Long.class)
					|| fieldType.equals(long.class)) {
				// A long that is not a number is parsed as a yyyy-MM-dd HH:mm:ss string into epoch
				// milliseconds in the default time zone; if that also fails the value becomes
				// null.
				try {
					valueObj = jsonObject.getLong(path);
				} catch (Exception e1) {
					// 非数字时按日期字符串解析
					try {
						String strValue = jsonObject.getString(path);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = format.parse(strValue);
						valueObj = date.getTime();
					} catch (Exception e) {
						e.printStackTrace();
						valueObj = null;
					}
				}
			} else if (fieldType.equals(Float.class)
					|| fieldType.equals(float.class)) {
				// Floats are read as Double; no narrowing happens here.
				valueObj = jsonObject.getDouble(path);
			} else if (fieldType.equals(Double.class)
					|| fieldType.equals(double.class)) {
				valueObj = jsonObject.getDouble(path);
			} else if (fieldType.equals(Boolean.class)
					|| fieldType.equals(boolean.class)) {
				try {
					valueObj = jsonObject.getBoolean(path);
				} catch (Exception e1) {
					// Fallback for numeric booleans: 1 gives true, any other integer false, and a
					// non-numeric value throws JSONException out of the method.
					valueObj = jsonObject.getInt(path) == 1;
				}
			} else if (fieldType.equals(Character.class)
					|| fieldType.equals(char.class)) {
				// An empty string throws StringIndexOutOfBoundsException.
				valueObj = jsonObject.getString(path).charAt(0);
			} else if (fieldType.equals(String.class)) {
				valueObj = jsonObject.getString(path);
			} else if (fieldType.equals(Byte[].class)
					|| fieldType.equals(byte[].class)) {
				// Bytes use the platform default charset.
				valueObj = jsonObject.getString(path).getBytes();
			} else if (fieldType.equals(JSONArray.class)) {
				valueObj = JsonFieldReader2.getObject(jsonObject, path);
			} else if (fieldType.equals(JSONObject.class)) {
				valueObj = JsonFieldReader2.getObject(jsonObject, path);
			} else if (ManifestUtils.isSubclassOf(fieldType, Enum.class)) {
				// Enum fields, and any type not matched below, get null, which is still passed to
				// setPath.
				valueObj = null;
			} else if (fieldType.equals(ArrayList.class)) {
				try {
					valueObj = fieldType.newInstance();
					ArrayList<HashMap<String, Object>> listObj = (ArrayList<HashMap<String, Object>>) valueObj;
					JSONArray jsonArray = JsonFieldReader2.getArray(jsonObject,
							path);
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						// Each array element must be an object; it becomes a HashMap, and any
						// error makes the whole list null.
						HashMap<String, Object> m = ModelFactory
								.jsonToMap(jsonArray.getJSONObject(i));
						listObj.add(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					valueObj = null;
				}
			} else {
				valueObj = null;
			}

			// The adapter runs only on non-null values, so null reaches setPath unconverted.
			if (adapter != null && valueObj != null) {
				valueObj = adapter.convert(valueObj);
			}
			JsonFieldReader.setPath(target, valueObj, path);
		}
	}
}
