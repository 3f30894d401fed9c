// Stand-in for the host framework: rows of objects with named columns and the table's configuration.
package com.cyrarix.layout.table;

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
}
