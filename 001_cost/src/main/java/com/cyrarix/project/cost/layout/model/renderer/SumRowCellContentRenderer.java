package com.cyrarix.project.cost.layout.model.renderer;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

import java.io.IOException;

/**
 * Writes the content of one cell of the sum row of the cost table.
 * 
 * @see SumRowTreeTableRenderer
 */
public interface SumRowCellContentRenderer {

	/**
	 * Writes the content of the cell (not the enclosing cell tag).
	 * 
	 * @param out
	 *        The writer to write the content to.
	 * @param context
	 *        The context to render in.
	 */
	void writeCellContent(TagWriter out, DisplayContext context) throws IOException;

}
