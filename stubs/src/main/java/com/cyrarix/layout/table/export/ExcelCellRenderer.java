// Stand-in for the host framework: writes a table cell value as Excel cell.
package com.cyrarix.layout.table.export;

import com.cyrarix.base.office.excel.ExcelValue;

public interface ExcelCellRenderer {

	/**
	 * The Excel cell at the given position for the given cell value.
	 */
	ExcelValue render(int row, int column, Object cellValue);
}
