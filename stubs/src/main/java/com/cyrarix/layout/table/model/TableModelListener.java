// Stand-in for the host framework: is informed about changes of a table model.
package com.cyrarix.layout.table.model;

public interface TableModelListener {

	/**
	 * Handles the given change.
	 */
	void handleTableModelEvent(TableModelEvent event);
}
