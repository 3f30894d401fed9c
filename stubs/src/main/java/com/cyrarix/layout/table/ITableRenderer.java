// Stand-in for the host framework: writes a table control (header and rows).
package com.cyrarix.layout.table;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.table.control.TableControl;

public interface ITableRenderer {

	/**
	 * Writes the given table.
	 */
	void write(DisplayContext context, TagWriter out, TableControl view) throws IOException;
}
