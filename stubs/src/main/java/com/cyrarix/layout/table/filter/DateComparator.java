// Stand-in for the host framework: orders dates (null first).
package com.cyrarix.layout.table.filter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateComparator implements FilterComparator {

	private static final DateComparator INSTANCE = new DateComparator();

	/**
	 * The single instance.
	 */
	public static DateComparator getInstance() {
		return INSTANCE;
	}

	@Override
	public List<Class<?>> getSupportedObjectTypes() {
		return Arrays.<Class<?>> asList(Date.class);
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		return ((Date) o1).compareTo((Date) o2);
	}
}
