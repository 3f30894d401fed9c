// Stand-in for the host framework: helpers for numbers.
package com.cyrarix.basic.util;

public class NumberUtil {

	/**
	 * The given number as Double (null for null).
	 */
	public static Double getDouble(Number number) {
		return number == null ? null : Double.valueOf(number.doubleValue());
	}

	/**
	 * The given value (a number or a number's text) as double; 0 for null or an empty text.
	 */
	public static double getDoubleValue(Object value) {
		if (value == null) {
			return 0.0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String text = value.toString().trim();
		return text.isEmpty() ? 0.0 : Double.parseDouble(text);
	}
}
