/*
 * Reads, writes, copies and compares an object's fields by reflection. setField and getField go
 * through public setter and getter methods derived from a field name. populateFields and toMap
 * walk the class hierarchy and access field storage directly, exchanging values as a name-to-value
 * HashMap, and equals is built on toMap. Every reflective failure is printed and swallowed, so
 * callers see a no-op or a null rather than an exception.
 */
package com.fenlario.common.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class ReflectUtils {

	private ReflectUtils() {}
	
	/**
	 * The field must be declared on the object's own runtime class, not inherited, or
	 * getDeclaredField throws and nothing is written. The setter name capitalises the first
	 * letter, so "name" becomes "setName". It is looked up as a public method taking exactly the
	 * field's declared type, and a Boolean value is unboxed when that type is boolean.
	 */
	public static void setField(Object object, String fieldName, Object fieldValue) {
		final Class<?> clazz = object.getClass();
		try {
			final Field field = clazz.getDeclaredField(fieldName);
			if (field == null)
				return;
			if (!field.isAccessible())
				field.setAccessible(true);
			final StringBuilder sb = new StringBuilder("set");
			sb.append(fieldName.substring(0, 1).toUpperCase(Locale.getDefault()));
			sb.append(fieldName.substring(1));
			final Method method = clazz.getMethod(sb.toString(), field.getType());
			method.invoke(object, fieldValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null in several cases: the field is not declared on the runtime class, there is no
	 * public no-argument getX (a boolean field with only an isX getter yields null), the getter
	 * returns null, or the value is not an instance of clazz.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getField(Object object, String fieldName, Class<T> clazz) {
		final Class<?> cz = object.getClass();
		try {
			final Field field = cz.getDeclaredField(fieldName);
			if (field == null)
				return null;
			if (!field.isAccessible())
				field.setAccessible(true);
			final StringBuilder sb = new StringBuilder("get");
			sb.append(fieldName.substring(0, 1).toUpperCase(Locale.getDefault()));
			sb.append(fieldName.substring(1));
			final Method method = cz.getMethod(sb.toString());
			final Object value = method.invoke(object);
			if ((value != null) && clazz.isInstance(value))
				return (T) value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies map entries onto fields of the same name, from the runtime class up to but not
	 * including Object. A subclass field and a same-named superclass field both receive the value.
	 * Values go straight into the field, bypassing any setter.
	 */
	public static void populateFields(HashMap<String, Object> map, Object object) {
		Class<?> clazz = object.getClass();
		do {
			final Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				String name = field.getName();
				Object fieldValue = map.get(name);
				// Absent or null entries are skipped, so this method can never clear a field to
				// null.
				if (fieldValue == null)
					continue;
				if (!field.isAccessible())
					field.setAccessible(true);
				if (field.isAccessible()) {
					try {
						field.set(object, fieldValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					StringBuilder sb = new StringBuilder("set");
					sb.append(name.substring(0, 1).toUpperCase(Locale.getDefault()));
					sb.append(name.substring(1));
					try {
						Method method = clazz.getMethod(sb.toString(), field.getType());
						method.invoke(object, fieldValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			clazz = clazz.getSuperclass();
		} while (!clazz.getName().equalsIgnoreCase("java.lang.Object"));
	}

	/**
	 * Keys are field names from every class level below Object. Superclass levels are visited
	 * last, so a same-named superclass field overwrites the subclass entry. Null values are kept
	 * as entries.
	 */
	public static HashMap<String, Object> toMap(Object object) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		Class<?> clazz = object.getClass();
		do {
			final Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				String name = field.getName();
				if (!field.isAccessible())
					field.setAccessible(true);
				if (field.isAccessible()) {
					try {
						map.put(name, field.get(object));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					StringBuilder sb = new StringBuilder("get");
					sb.append(name.substring(0, 1).toUpperCase(Locale.getDefault()));
					sb.append(name.substring(1));
					try {
						Method method = clazz.getMethod(sb.toString());
						Object fieldValue = method.invoke(object);
						map.put(name, fieldValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			clazz = clazz.getSuperclass();
		} while (!clazz.getName().equalsIgnoreCase("java.lang.Object"));
		return map;
	}
	
	/**
	 * Compares field by field over the names in object1's map only; names present only in object2
	 * are ignored. The two checks make a null on either side unequal to a non-null value. For
	 * example, a=null against a="x" passes the first test and fails the second, since
	 * "x".equals(null) is false. Two nulls count as a match.
	 */
	public static boolean equals(Object object1, Object object2) {
		HashMap<String, Object> map1 = ReflectUtils.toMap(object1);
		HashMap<String, Object> map2 = ReflectUtils.toMap(object2);
		for (String key : map1.keySet()) {
			Object value1 = map1.get(key);
			Object value2 = map2.get(key);
			if ((value1 != null) && !value1.equals(value2))
				return false;
			if ((value2 != null) && !value2.equals(value1))
				return false;
		}
		return true;
	}
}
