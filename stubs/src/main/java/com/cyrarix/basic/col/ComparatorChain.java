// Stand-in for the host framework: a comparator asking the given comparators in turn until one finds a difference.
package com.cyrarix.basic.col;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ComparatorChain<T> implements Comparator<T> {

	private final List<Comparator<? super T>> _comparators;

	private ComparatorChain(List<Comparator<? super T>> comparators) {
		_comparators = comparators;
	}

	/**
	 * The order of the first given comparator, ties broken by the following ones.
	 */
	@SafeVarargs
	public static <T> Comparator<T> newComparatorChain(Comparator<? super T>... comparators) {
		return new ComparatorChain<T>(Arrays.<Comparator<? super T>> asList(comparators));
	}

	@Override
	public int compare(T o1, T o2) {
		for (Comparator<? super T> comparator : _comparators) {
			int result = comparator.compare(o1, o2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
