// Stand-in for the host framework: a filter of table rows by the value of a column.
package com.cyrarix.layout.table.filter;

public interface ConfiguredFilter {

	/**
	 * Whether the given cell value passes the filter.
	 */
	boolean accept(Object value);
}
