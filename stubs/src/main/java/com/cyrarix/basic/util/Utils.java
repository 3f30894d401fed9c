// Stand-in for the host framework: small helpers for loosely typed values.
package com.cyrarix.basic.util;

import java.util.Collection;
import java.util.Objects;

public class Utils {

	/**
	 * Whether the two values are equal (both null counts as equal).
	 */
	public static boolean equals(Object first, Object second) {
		return Objects.equals(first, second);
	}

	/**
	 * The only element of a collection value (null for an empty one, the first for several), else
	 * the value itself.
	 */
	public static Object resolveCollection(Object value) {
		if (value instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) value;
			return collection.isEmpty() ? null : collection.iterator().next();
		}
		return value;
	}

	/**
	 * The given value as flag: a Boolean as it is, a text "true" (any case) as true, else false.
	 */
	public static boolean getbooleanValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}
}
