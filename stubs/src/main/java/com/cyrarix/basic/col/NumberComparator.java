// Stand-in for the host framework: orders numbers by their value (null first).
package com.cyrarix.basic.col;

import java.util.Comparator;

public class NumberComparator implements Comparator<Number> {

	/**
	 * The only instance.
	 */
	public static final NumberComparator INSTANCE = new NumberComparator();

	@Override
	public int compare(Number o1, Number o2) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		return Double.compare(o1.doubleValue(), o2.doubleValue());
	}
}
