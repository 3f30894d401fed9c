// Stand-in for the host framework: applies filters to collections.
package com.cyrarix.basic.col;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterUtil {

	/**
	 * Removes the elements the filter does not accept from the given collection and returns it.
	 */
	public static <T, C extends Collection<T>> C filterInline(Filter<? super T> filter, C collection) {
		for (Iterator<T> it = collection.iterator(); it.hasNext();) {
			if (!filter.accept(it.next())) {
				it.remove();
			}
		}
		return collection;
	}

	/**
	 * Adds the elements of the source that the filter accepts (in the source's order) to the target
	 * and returns the target.
	 */
	public static <T, C extends Collection<? super T>> C filterInto(C target, Filter<? super T> filter,
			Iterable<? extends T> source) {
		for (T element : source) {
			if (filter.accept(element)) {
				target.add(element);
			}
		}
		return target;
	}

	/**
	 * A new list of the elements of the given collection that the filter accepts (in its order).
	 */
	public static <T> List<T> filterList(Filter<? super T> filter, Collection<? extends T> collection) {
		return filterInto(new ArrayList<T>(), filter, collection);
	}

	/**
	 * A new set of the elements of the given collection that the filter accepts (in its order).
	 */
	public static <T> Set<T> filterSet(Filter<? super T> filter, Collection<? extends T> collection) {
		return filterInto(new LinkedHashSet<T>(), filter, collection);
	}
}
