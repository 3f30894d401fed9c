// Stand-in for the host framework: orders the values of a filtered column and names the value types it can order.
package com.cyrarix.layout.table.filter;

import java.util.Comparator;
import java.util.List;

public interface FilterComparator extends Comparator<Object> {

	/**
	 * The types of values this comparator can order.
	 */
	List<Class<?>> getSupportedObjectTypes();
}
