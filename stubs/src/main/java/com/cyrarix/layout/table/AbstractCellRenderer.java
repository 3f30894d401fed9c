// Stand-in for the host framework: base of renderers of single table cells.
package com.cyrarix.layout.table;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public abstract class AbstractCellRenderer {

	/**
	 * Writes the content of the given cell.
	 */
	public abstract void writeCell(DisplayContext context, TagWriter out, TableRenderer.Cell cell) throws IOException;
}
