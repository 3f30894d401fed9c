// Stand-in for the host framework: a comparator giving the reverse order of another.
package com.cyrarix.basic.col;

import java.util.Comparator;

public class InverseComparator<T> implements Comparator<T> {

	private final Comparator<? super T> _inner;

	/**
	 * The reverse of the given order.
	 */
	public InverseComparator(Comparator<? super T> inner) {
		_inner = inner;
	}

	@Override
	public int compare(T o1, T o2) {
		return _inner.compare(o2, o1);
	}
}
