// Stand-in for the host framework: writes the marks of a change around the display of a compared field.
package com.cyrarix.layout.form.decorator;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public interface DetailDecorator {

	/**
	 * Writes the start of the marks of the given change.
	 */
	void start(DisplayContext context, TagWriter out, CompareInfo info, Context renderContext) throws IOException;

	/**
	 * Writes the end of the marks of the given change.
	 */
	void end(DisplayContext context, TagWriter out, CompareInfo info, Context renderContext) throws IOException;

	/**
	 * Where the decorated display is written (e.g. a form field or a table cell).
	 */
	public static class Context {
		// No properties in the stand-in.
	}
}
