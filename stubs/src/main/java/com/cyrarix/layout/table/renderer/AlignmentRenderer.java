// Stand-in for the host framework: renders a value with an inner renderer in an aligned cell.
package com.cyrarix.layout.table.renderer;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;

public class AlignmentRenderer<T> implements Renderer<T> {

	private final Renderer<? super T> _inner;

	private final String _align;

	/**
	 * Creates a renderer that uses the given inner renderer with the given alignment
	 * ("left", "center", "right").
	 */
	public AlignmentRenderer(Renderer<? super T> inner, String align) {
		_inner = inner;
		_align = align;
	}

	@Override
	public void write(DisplayContext context, TagWriter out, T value) throws IOException {
		out.beginBeginTag("div");
		out.writeAttribute("style", "text-align: " + _align + ";");
		out.endBeginTag();
		_inner.write(context, out, value);
		out.endTag("div");
	}

	@Override
	public String toString() {
		return "AlignmentRenderer(" + _inner + ", " + _align + ")";
	}
}
