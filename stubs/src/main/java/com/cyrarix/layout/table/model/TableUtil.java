// Stand-in for the host framework: helpers for displayed tables.
package com.cyrarix.layout.table.model;

import java.util.Collections;

import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableViewModel;

public class TableUtil {

	/**
	 * Selects the row with the given index of the displayed rows of the given table (nothing if
	 * there is no such row).
	 */
	public static void selectRow(TableData tableData, int row) {
		TableViewModel viewModel = tableData.getViewModel();
		if (row < 0 || row >= viewModel.getRowCount()) {
			return;
		}
		tableData.setSelectedRows(Collections.singletonList(viewModel.getRowObject(row)));
	}
}
