// Stand-in for the host framework: converts the scroll state of a table between column names and column indices.
package com.cyrarix.layout.form.treetable.component;

import java.util.List;

import com.cyrarix.layout.table.control.IndexViewportState;
import com.cyrarix.layout.table.display.ViewportState;

public class ViewportStateConverter {

	/**
	 * The scroll state by column index for the given scroll state of a table with the given
	 * columns (the stand-in displays nothing, so a table keeps its initial scroll state).
	 */
	public static IndexViewportState getIndexViewportState(ViewportState state, List<String> columns) {
		return state == null ? null : new IndexViewportState();
	}

	/**
	 * The scroll state of a table with the given columns (the first ones fixed) for the given
	 * scroll state by column index (the stand-in displays nothing, so a table keeps its initial
	 * scroll state).
	 */
	public static ViewportState getViewportState(IndexViewportState state, List<String> columns, int fixedColumns) {
		return state == null ? null : new ViewportState();
	}
}
