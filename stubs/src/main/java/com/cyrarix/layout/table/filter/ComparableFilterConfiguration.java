// Stand-in for the host framework: the settings of a comparable filter (column, operators, comparator, options).
package com.cyrarix.layout.table.filter;

import com.cyrarix.layout.table.TableViewModel;

public class ComparableFilterConfiguration {

	private final TableViewModel _table;

	private final String _filterPosition;

	private final AllOperatorsProvider _operators;

	private final FilterComparator _comparator;

	private final boolean _numberHandling;

	private final boolean _showSeparateOptionEntries;

	/**
	 * Creates the settings of a filter of the given column of the given table.
	 */
	public ComparableFilterConfiguration(TableViewModel table, String filterPosition, AllOperatorsProvider operators,
			FilterComparator comparator, boolean numberHandling, boolean showSeparateOptionEntries) {
		_table = table;
		_filterPosition = filterPosition;
		_operators = operators;
		_comparator = comparator;
		_numberHandling = numberHandling;
		_showSeparateOptionEntries = showSeparateOptionEntries;
	}

	/**
	 * The table filtered.
	 */
	public TableViewModel getTable() {
		return _table;
	}

	/**
	 * The operators offered.
	 */
	public AllOperatorsProvider getOperators() {
		return _operators;
	}

	/**
	 * The comparator ordering the values.
	 */
	public FilterComparator getComparator() {
		return _comparator;
	}

	/**
	 * Whether the options are shown as separate entries.
	 */
	public boolean showSeparateOptionEntries() {
		return _showSeparateOptionEntries;
	}
}
