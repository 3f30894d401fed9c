// Stand-in for the host framework: rows of objects with named columns and the table's configuration.
package com.cyrarix.layout.table;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.table.model.TableConfiguration;

public interface TableModel {

	/**
	 * The number of rows.
	 */
	int getRowCount();

	/**
	 * The object of the given row.
	 */
	Object getRowObject(int row);

	/**
	 * The names of the columns.
	 */
	List<String> getColumnNames();

	/**
	 * The number of columns.
	 */
	int getColumnCount();

	/**
	 * The name of the given column.
	 */
	String getColumnName(int column);

	/**
	 * The value in the given row and column.
	 */
	Object getValueAt(int row, int column);

	/**
	 * The configuration of the table's columns.
	 */
	TableConfiguration getTableConfiguration();

	/**
	 * The index of the column with the given name, or -1.
	 */
	default int getColumnIndex(String columnName) {
		return getColumnNames().indexOf(columnName);
	}

	/**
	 * All row objects in order.
	 */
	@SuppressWarnings("unchecked")
	default <T> List<T> getAllRows() {
		List<T> result = new ArrayList<>();
		for (int row = 0, count = getRowCount(); row < count; row++) {
			result.add((T) getRowObject(row));
		}
		return result;
	}

	/**
	 * Announces that the rows in the given range changed; a model without listeners has nobody to
	 * inform.
	 */
	default void updateRows(int firstRow, int lastRow) {
		// No listeners by default.
	}

	/**
	 * Sets the columns shown, in order; a model whose columns are fixed keeps them.
	 */
	default void setColumns(List<String> columnNames) {
		// Fixed columns by default.
	}
}
