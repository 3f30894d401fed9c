// Stand-in for the host framework: a table model whose row objects can be inserted and removed.
package com.cyrarix.layout.table.model;

import java.util.List;

import com.cyrarix.layout.table.TableModel;

public interface EditableRowTableModel extends TableModel {

	/**
	 * The row objects in their order.
	 */
	<T> List<T> getDisplayedRows();

	/**
	 * The row index of the given row object, or -1.
	 */
	int getRowOfObject(Object rowObject);

	/**
	 * Inserts a row object at the given index.
	 */
	void insertRowObject(int row, Object rowObject);

	/**
	 * Adds a row object at the end.
	 */
	void addRowObject(Object rowObject);

	/**
	 * Removes the given row object.
	 */
	void removeRowObject(Object rowObject);
}
