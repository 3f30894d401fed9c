// Stand-in for the host framework: conversions of loosely typed values.
package com.cyrarix.util;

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
}
