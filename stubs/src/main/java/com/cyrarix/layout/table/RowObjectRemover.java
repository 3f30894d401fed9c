// Stand-in for the host framework: removes a row object from an editable table.
package com.cyrarix.layout.table;

import com.cyrarix.layout.Control;

public interface RowObjectRemover {

	/**
	 * Removes the given row object from the table of the given control.
	 */
	void removeRow(Object rowObject, Control control);
}
