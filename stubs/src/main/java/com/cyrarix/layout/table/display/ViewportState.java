// Stand-in for the host framework: the scroll position of a table by row index and the name of the first shown column.
package com.cyrarix.layout.table.display;

public class ViewportState {

	private int _row;

	private String _column;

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
	 * The name of the first shown scrollable column, or null.
	 */
	public String getColumn() {
		return _column;
	}

	/**
	 * Sets the name of the first shown scrollable column.
	 */
	public void setColumn(String column) {
		_column = column;
	}
}
