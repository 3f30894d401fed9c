// Stand-in for the host framework: the data of a displayed table (its model and the view on it).
package com.cyrarix.layout.table;

import java.util.List;

public interface TableData {

	/**
	 * The view (displayed rows) on the table model.
	 */
	TableViewModel getViewModel();

	/**
	 * The table model.
	 */
	TableModel getTableModel();

	/**
	 * Selects the given row objects (replacing the selection). A table whose rows can't be
	 * selected ignores this.
	 */
	default void setSelectedRows(List<?> rowObjects) {
		// No selection.
	}
}
