/*
 * Turns JSON text into model objects by reflection. The top level is parsed as an array or an
 * object, and then convert walks the target type. Strings, numbers, booleans and lists are
 * converted directly. Any other class is built through its no-argument constructor, and each field
 * from ReflectionUtils.fields is filled from the key of the same name.
 */
package com.belnemex.gamesdk.net.utilss.json;

import com.belnemex.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字段名把 JSON 填入模型类，支持嵌套对象和列表
 */
public class JsonUtility {
	public static Object createStrongObjectFromJSON(Type type, String json) throws Exception {
		if (json == null) {
			throw new IllegalArgumentException("no json");
		}
		json = json.trim();
		// A leading [ selects JSONArray; anything else is parsed as an object, so malformed text
		// throws a JSONException.
		return convert(type, json.startsWith("[") ? new JSONArray(json) : new JSONObject(json));
	}

	private static Object convert(Type type, Object value) throws Exception {
		// JSON null becomes Java null, and for primitive fields the caller then leaves the
		// default.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// Parameterized types such as List<Game> are reduced to their raw class for the checks
		// below, while the full type is kept for the list's elements.
		Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
		if (raw == String.class) {
			// Any JSON value becomes its text: 12 becomes "12", and a nested object becomes its
			// JSON text.
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			// Numbers are truncated and strings are parsed, so 3.9 gives 3 and "7" gives 7. A
			// non-numeric string throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (raw == long.class || raw == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		}
		if (raw == double.class || raw == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		}
		if (raw == boolean.class || raw == Boolean.class) {
			// Non-boolean values count as true only for "1" or "true" in any case. "yes" or 0
			// becomes false.
			return value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
		}
		if (List.class.isAssignableFrom(raw)) {
			// Without a type argument, elements are kept as raw JSON values.
			Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			List<Object> list = new ArrayList<Object>();
			// A value that is not an array yields an empty list rather than an error.
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					list.add(item == Object.class ? array.get(i) : convert(item, array.get(i)));
				}
			}
			return list;
		}
		if (!(value instanceof JSONObject)) {
			throw new IllegalArgumentException("expected an object for " + raw.getName() + ": " + value);
		}
		JSONObject obj = (JSONObject) value;
		// Requires a no-argument constructor, and setAccessible lets a private one be used.
		Constructor<?> constructor = raw.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object target = constructor.newInstance();
		for (Field field : ReflectionUtils.fields(raw)) {
			// Keys without a matching field are ignored, and fields without a key keep their
			// initial values.
			if (obj.has(field.getName())) {
				Object v = convert(field.getGenericType(), obj.get(field.getName()));
				// A null for a primitive field is skipped, because setting null on it would throw.
				if (v != null || !field.getType().isPrimitive()) {
					field.set(target, v);
				}
			}
		}
		return target;
	}
}
