// Stand-in for the host framework: orders comparable objects by their natural order (null first).
package com.cyrarix.basic.col;

import java.util.Comparator;

public class ComparableComparator implements Comparator<Object> {

	/**
	 * Ascending natural order.
	 */
	public static final ComparableComparator INSTANCE = new ComparableComparator(false);

	/**
	 * Descending natural order.
	 */
	public static final ComparableComparator INSTANCE_DESCENDING = new ComparableComparator(true);

	private final boolean _descending;

	private ComparableComparator(boolean descending) {
		_descending = descending;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object o1, Object o2) {
		int result;
		if (o1 == o2) {
			result = 0;
		} else if (o1 == null) {
			result = -1;
		} else if (o2 == null) {
			result = 1;
		} else {
			result = ((Comparable) o1).compareTo(o2);
		}
		return _descending ? -result : result;
	}
}
