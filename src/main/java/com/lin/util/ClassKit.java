/*
 * Converts parameter text taken from SQL into boxed values by target class, and tells whether a
 * class is a primitive, a primitive wrapper or String.
 */
package com.lin.util;

import java.util.Arrays;
import java.util.List;

/**
 * 类型工具类
 */
public class ClassKit {

	// 基本类型的包装类与String
	private static final List<Class<?>> BASE_TYPES = Arrays.<Class<?>>asList(Integer.class, Long.class, Short.class,
			Byte.class, Double.class, Float.class, Boolean.class, Character.class, String.class);

	/**
	 * 功能描述:是否为基本类型、其包装类或String
	 * @param clazz
	 * @return
	 */
	public static boolean isBaseType(Class<?> clazz) {
		return clazz.isPrimitive() || BASE_TYPES.contains(clazz);
	}

	/**
	 * 功能描述:把SQL中的参数文本转换为指定类型,去掉首尾空白与文本值外的单引号
	 * @param clazz
	 * @param value
	 * @return
	 */
	public static Object cast(Class<?> clazz, Object value) {
		// value must be non-null; one pair of quotes is stripped, so 'abc' becomes abc, while a
		// lone quote is kept as it is.
		String v = value.toString().trim();
		if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) {
			v = v.substring(1, v.length() - 1);
		}
		// The number branches throw NumberFormatException when the text does not fit the type, for
		// example 1.5 as Integer.
		if (clazz == Integer.class || clazz == int.class) {
			return Integer.valueOf(v);
		}
		if (clazz == Long.class || clazz == long.class) {
			return Long.valueOf(v);
		}
		if (clazz == Short.class || clazz == short.class) {
			return Short.valueOf(v);
		}
		if (clazz == Byte.class || clazz == byte.class) {
			return Byte.valueOf(v);
		}
		if (clazz == Double.class || clazz == double.class) {
			return Double.valueOf(v);
		}
		if (clazz == Float.class || clazz == float.class) {
			return Float.valueOf(v);
		}
		if (clazz == Boolean.class || clazz == boolean.class) {
			// Boolean.valueOf gives true only for true in any letter case; anything else,
			// including 1, becomes false.
			return Boolean.valueOf(v);
		}
		if (clazz == Character.class || clazz == char.class) {
			// Only the first character is kept, so ab gives a; the text must not be empty.
			return v.charAt(0);
		}
		// Any other class, String included, gets the trimmed, unquoted text.
		return v;
	}
}
