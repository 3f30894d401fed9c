// Stand-in for the host framework: the page of a table that is shown (first and last row of the current page).
package com.cyrarix.layout.table.model;

public class PagingModel {

	private final int _rowCount;

	private final int _pageSize;

	private int _page;

	/**
	 * Creates the paging of the given number of rows into pages of the given size (0: one page).
	 */
	public PagingModel(int rowCount, int pageSize) {
		_rowCount = rowCount;
		_pageSize = pageSize;
	}

	/**
	 * The index of the first row on the current page.
	 */
	public int getFirstRowOnCurrentPage() {
		return _pageSize <= 0 ? 0 : Math.min(_page * _pageSize, _rowCount);
	}

	/**
	 * The index of the last row on the current page (-1 for an empty table).
	 */
	public int getLastRowOnCurrentPage() {
		if (_pageSize <= 0) {
			return _rowCount - 1;
		}
		return Math.min(getFirstRowOnCurrentPage() + _pageSize, _rowCount) - 1;
	}
}
