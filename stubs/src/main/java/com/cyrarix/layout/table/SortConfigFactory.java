// Stand-in for the host framework: creates sort orders of table columns.
package com.cyrarix.layout.table;

public class SortConfigFactory {

	/**
	 * Ascending order of the given column.
	 */
	public static SortConfig ascending(String column) {
		return new SortConfig(column, true);
	}
}
