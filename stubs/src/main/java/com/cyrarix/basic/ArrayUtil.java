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
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Collection<? extends T> elements) {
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
		T[] result = (T[]) Array.newInstance(common, elements.size());
		return elements.toArray(result);
	}

	/**
	 * The array of the given numbers.
	 */
	public static int[] createIntArray(int... values) {
		return values;
	}

	/**
	 * Whether the given array holds an element equal to the given value (false for a null array).
	 */
	public static boolean contains(Object[] array, Object value) {
		if (array == null) {
			return false;
		}
		for (Object element : array) {
			if (java.util.Objects.equals(element, value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new array of the given component type holding the elements of the given collection.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArrayTyped(Collection<? extends T> elements, Class<T> componentType) {
		T[] result = (T[]) Array.newInstance(componentType, elements.size());
		return elements.toArray(result);
	}
}
