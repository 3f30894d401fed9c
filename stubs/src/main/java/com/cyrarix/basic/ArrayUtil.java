// Stand-in for the host framework: helpers for arrays.
package com.cyrarix.basic;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

public class ArrayUtil {

	/**
	 * The array of the given elements.
	 */
	@SafeVarargs
	public static <T> T[] createArray(T... elements) {
		return elements;
	}

	/**
	 * Sets every entry of the given array to the given value.
	 */
	public static void fill(double[] array, double value) {
		Arrays.fill(array, value);
	}

	/**
	 * A new array of the elements of the given collection; its component type is the most
	 * specific class common to all (non-null) elements, e.g. Object[][] for a collection of
	 * Object[] rows.
	 */
	public static Object[] toArray(Collection<?> elements) {
		Class<?> common = null;
		for (Object element : elements) {
			if (element == null) {
				continue;
			}
			Class<?> type = element.getClass();
			if (common == null) {
				common = type;
			} else {
				while (!common.isAssignableFrom(type)) {
					if (common.isArray() && type.isArray() && common != Object[].class
						&& !common.getComponentType().isPrimitive() && !type.getComponentType().isPrimitive()) {
						common = Object[].class;
					} else {
						common = common.getSuperclass();
					}
					if (common == null) {
						common = Object.class;
					}
				}
			}
		}
		if (common == null || common.isPrimitive()) {
			common = Object.class;
		}
		Object[] result = (Object[]) Array.newInstance(common, elements.size());
		return elements.toArray(result);
	}
}
