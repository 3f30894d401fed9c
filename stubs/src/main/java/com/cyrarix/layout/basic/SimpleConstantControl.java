// Stand-in for the host framework: a control that writes a fixed value, as text or through a renderer.
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;

public class SimpleConstantControl extends AbstractVisibleControl {

	private final Object _text;

	private final Renderer<Object> _renderer;

	/**
	 * Creates a control writing the given text.
	 */
	public SimpleConstantControl(String text) {
		this(text, null);
	}

	/**
	 * Creates a control writing the given value through the given renderer.
	 */
	@SuppressWarnings("unchecked")
	public SimpleConstantControl(Object value, Renderer<?> renderer) {
		_text = value;
		_renderer = (Renderer<Object>) renderer;
	}

	@Override
	public Object getModel() {
		return _text;
	}

	@Override
	protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
		if (_text == null) {
			return;
		}
		if (_renderer != null) {
			_renderer.write(context, out, _text);
		} else {
			out.writeText(String.valueOf(_text));
		}
	}
}
