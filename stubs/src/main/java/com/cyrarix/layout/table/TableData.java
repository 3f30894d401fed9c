// Stand-in for the host framework: the data of a displayed table (its model and the view on it).
package com.cyrarix.layout.table;

public interface TableData {

	/**
	 * The view (displayed rows) on the table model.
	 */
	TableViewModel getViewModel();

	/**
	 * The table model.
	 */
	TableModel getTableModel();
}
