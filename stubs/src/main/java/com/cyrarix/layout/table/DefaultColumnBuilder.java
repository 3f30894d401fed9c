// Stand-in for the host framework: gives the columns a table component shows.
package com.cyrarix.layout.table;

import com.cyrarix.layout.table.component.TableComponent;

public class DefaultColumnBuilder {

	/**
	 * The columns the given component shows, given the configured columns; by default the
	 * configured ones.
	 */
	public String[] getColumnNames(TableComponent component, String[] someColumns) {
		return someColumns == null ? new String[0] : someColumns.clone();
	}
}
