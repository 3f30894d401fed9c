// Stand-in for the host framework: something that writes its display to a tag writer.
package com.cyrarix.layout;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;

public interface View {

	/**
	 * Writes the display of this view.
	 */
	void write(DisplayContext context, TagWriter out) throws IOException;
}
