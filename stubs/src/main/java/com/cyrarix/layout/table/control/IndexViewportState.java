// Stand-in for the host framework: the scroll position of a table by row and column index.
package com.cyrarix.layout.table.control;

public class IndexViewportState {

	private int _row;

	private int _column;

	/**
	 * The index of the first shown row.
	 */
	public int getRow() {
		return _row;
	}

	/**
	 * Sets the index of the first shown row.
	 */
	public void setRow(int row) {
		_row = row;
	}

	/**
	 * The index of the first shown scrollable column.
	 */
	public int getColumn() {
		return _column;
	}

	/**
	 * Sets the index of the first shown scrollable column.
	 */
	public void setColumn(int column) {
		_column = column;
	}
}
