// Stand-in for the host framework: creates common filters.
package com.cyrarix.basic.col.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.col.Filter;

public class FilterFactory {

	/**
	 * A filter accepting everything.
	 */
	public static <T> Filter<T> trueFilter() {
		return anObject -> true;
	}

	/**
	 * A filter accepting the instances of the given class.
	 */
	public static Filter<Object> createClassFilter(Class<?> type) {
		return type::isInstance;
	}

	/**
	 * A filter accepting what all the given filters accept.
	 */
	public static <T> Filter<T> and(Collection<? extends Filter<? super T>> filters) {
		List<Filter<? super T>> all = new ArrayList<>(filters);
		return anObject -> {
			for (Filter<? super T> filter : all) {
				if (!filter.accept(anObject)) {
					return false;
				}
			}
			return true;
		};
	}

	/**
	 * A filter accepting nothing.
	 */
	public static <T> Filter<T> falseFilter() {
		return anObject -> false;
	}

	/**
	 * A filter accepting what both given filters accept.
	 */
	public static <T> Filter<T> and(Filter<? super T> first, Filter<? super T> second) {
		return anObject -> first.accept(anObject) && second.accept(anObject);
	}

	/**
	 * A filter accepting what one of the given filters accepts.
	 */
	public static <T> Filter<T> or(Filter<? super T> first, Filter<? super T> second) {
		return anObject -> first.accept(anObject) || second.accept(anObject);
	}

	/**
	 * A filter accepting what the given filter rejects.
	 */
	public static <T> Filter<T> not(Filter<? super T> filter) {
		return anObject -> !filter.accept(anObject);
	}
}
