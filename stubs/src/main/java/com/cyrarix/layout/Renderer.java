// Stand-in for the host framework: writes the display of a value.
package com.cyrarix.layout;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;

public interface Renderer<T> {

	/**
	 * Writes the display of the given value.
	 */
	void write(DisplayContext context, TagWriter out, T value) throws IOException;

	/**
	 * This renderer for values of any type.
	 */
	@SuppressWarnings("unchecked")
	default Renderer<Object> generic() {
		return (Renderer<Object>) this;
	}
}
