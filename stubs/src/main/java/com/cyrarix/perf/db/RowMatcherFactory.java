// Stand-in for the host framework: creates the matchers that select coordinates of stored rows.
package com.cyrarix.perf.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class RowMatcherFactory {

	private static final DBRowMatcher ANYTHING = value -> true;

	/** Selects every value. */
	public static DBRowMatcher getAnythingMatcher() {
		return ANYTHING;
	}

	/** Selects the values equal to the given one. */
	public static DBRowMatcher newEqualityMatcher(Object expected) {
		return value -> Objects.equals(value, expected);
	}

	/** Selects the values in the given collection. */
	public static DBRowMatcher newInMatcher(Collection<?> values) {
		Set<Object> set = new HashSet<>(values);
		return set::contains;
	}

	/** Selects the values in the given array. */
	public static DBRowMatcher newInMatcher(Object[] values) {
		return newInMatcher(new ArrayList<>(Arrays.asList(values)));
	}

	/** Selects the values from the lower to the upper bound (both included). */
	public static <T extends Comparable<? super T>> DBRowMatcher newRangeMatcher(T lower, T upper) {
		return value -> {
			if (value == null || !lower.getClass().isInstance(value)) {
				return false;
			}
			@SuppressWarnings("unchecked")
			T comparable = (T) value;
			return lower.compareTo(comparable) <= 0 && comparable.compareTo(upper) <= 0;
		};
	}

}
