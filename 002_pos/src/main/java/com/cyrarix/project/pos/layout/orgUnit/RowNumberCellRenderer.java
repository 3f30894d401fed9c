/*
 * Renders a one-based running row number in a table cell, ignoring the row's object.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.table.AbstractCellRenderer;
import com.cyrarix.layout.table.TableRenderer;

import java.io.IOException;

/**
 * {@link CellRenderer} that renders an increasing number based on the current row number
 */
public class RowNumberCellRenderer extends AbstractCellRenderer {

	@Override
	public void writeCell(DisplayContext context, TagWriter out, TableRenderer.Cell cell) throws IOException {
		// The zero-based row index is shifted by one, so the first row shows "1" and the tenth
		// shows "10".
		out.writeText(String.valueOf(cell.getRowIndex() + 1));
	}

}
