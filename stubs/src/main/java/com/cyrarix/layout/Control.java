// Stand-in for the host framework: the display of a model (no display in the stand-in).
package com.cyrarix.layout;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;

public interface Control extends View {

	/**
	 * Writes the display of this control; the stand-in renders no display, so nothing is written.
	 */
	@Override
	default void write(DisplayContext context, TagWriter out) throws IOException {
		// No display in the stand-in.
	}

	/**
	 * Detaches this control from its model; the stand-in keeps no listeners to remove.
	 */
	default void detach() {
		// Nothing attached.
	}
}
