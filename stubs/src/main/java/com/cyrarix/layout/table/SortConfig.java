// Stand-in for the host framework: sorting by one column, ascending or descending.
package com.cyrarix.layout.table;

public final class SortConfig {

	private final String _column;

	private final boolean _ascending;

	SortConfig(String column, boolean ascending) {
		_column = column;
		_ascending = ascending;
	}

	@Override
	public String toString() {
		return _column + (_ascending ? " asc" : " desc");
	}
}
