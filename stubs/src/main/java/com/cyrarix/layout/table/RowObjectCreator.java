// Stand-in for the host framework: creates a new row object for an editable table.
package com.cyrarix.layout.table;

import com.cyrarix.layout.Control;

public interface RowObjectCreator {

	/**
	 * Creates the object of a new row for the table of the given control.
	 */
	Object createNewRow(Control control);
}
