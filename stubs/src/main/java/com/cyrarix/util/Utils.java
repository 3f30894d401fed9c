// Stand-in for the host framework: conversions of loosely typed values.
package com.cyrarix.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import com.cyrarix.model.TLObject;

public class Utils {

	/**
	 * Whether the given flag is set (null counts as false).
	 */
	public static boolean isTrue(Boolean flag) {
		return flag != null && flag.booleanValue();
	}

	/**
	 * The given value (a number or a number's text) as long; 0 for null.
	 */
	public static long getlongValue(Object value) {
		Number number = toNumber(value);
		return number == null ? 0L : number.longValue();
	}

	/**
	 * The given value (a number or a number's text) as double; 0 for null.
	 */
	public static double getdoubleValue(Object value) {
		Number number = toNumber(value);
		return number == null ? 0.0 : number.doubleValue();
	}

	/**
	 * The given value (a number or a number's text) as Integer; null for null.
	 */
	public static Integer getIntegerValue(Object value) {
		Number number = toNumber(value);
		return number == null ? null : Integer.valueOf(number.intValue());
	}

	private static Number toNumber(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		String text = value.toString().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException ex) {
			return Double.valueOf(text);
		}
	}

	/**
	 * The given value as flag: a Boolean as it is, a text "true" (any case) as true, else false.
	 */
	public static boolean getbooleanValue(Object value) {
		return com.cyrarix.basic.util.Utils.getbooleanValue(value);
	}

	/**
	 * The given value (a number or a number's text) as int; 0 for null.
	 */
	public static int getintValue(Object value) {
		Number number = toNumber(value);
		return number == null ? 0 : number.intValue();
	}

	/**
	 * The given value (a number or a number's text) as Long; null for null.
	 */
	public static Long getLongValue(Object value) {
		Number number = toNumber(value);
		return number == null ? null : Long.valueOf(number.longValue());
	}

	/**
	 * The given value as text (null for null).
	 */
	public static String getStringValue(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * The given value as date: a date as it is, a number as milliseconds since 1970; null for null.
	 * 
	 * @throws ClassCastException
	 *         for values of other types.
	 */
	public static Date getDateValue(Object value) {
		if (value == null || value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		throw new ClassCastException("Not a date: " + value);
	}

	/**
	 * Whether the given value is null, an empty text, an empty collection, map or array.
	 */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection<?>) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map<?, ?>) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return false;
	}

	/**
	 * The value reached from the given object along the given path of attribute names separated by
	 * dots (e.g. "target.name"); null if a step yields null.
	 */
	public static Object getValueByPath(String path, Object object) {
		Object current = object;
		for (String step : path.split("\\.")) {
			if (current == null) {
				return null;
			}
			current = valueOf(current, step);
		}
		return current;
	}

	/**
	 * Sets the attribute at the end of the given path of attribute names separated by dots on the
	 * object reached by the steps before it.
	 * 
	 * @throws IllegalArgumentException
	 *         if a step before the last yields null.
	 */
	public static void setValueByPath(String path, Object object, Object value) {
		int last = path.lastIndexOf('.');
		Object target = last < 0 ? object : getValueByPath(path.substring(0, last), object);
		if (target == null) {
			throw new IllegalArgumentException("No object at '" + path + "' of " + object + ".");
		}
		String attribute = path.substring(last + 1);
		if (target instanceof TLObject) {
			((TLObject) target).setValue(attribute, value);
		} else if (target instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) target;
			map.put(attribute, value);
		} else {
			throw new IllegalArgumentException("Cannot set '" + attribute + "' on " + target + ".");
		}
	}

	private static Object valueOf(Object object, String attribute) {
		if (object instanceof TLObject) {
			return ((TLObject) object).getValue(attribute);
		}
		if (object instanceof Map<?, ?>) {
			return ((Map<?, ?>) object).get(attribute);
		}
		throw new IllegalArgumentException("Cannot read '" + attribute + "' from " + object + ".");
	}

	/**
	 * Whether the two values are equal (both null counts as equal).
	 */
	public static boolean equals(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}
}
