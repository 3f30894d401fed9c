// Stand-in for the host framework: a control that writes a fixed text.
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public class SimpleConstantControl extends AbstractVisibleControl {

	private final String _text;

	/**
	 * Creates a control writing the given text.
	 */
	public SimpleConstantControl(String text) {
		_text = text;
	}

	@Override
	public Object getModel() {
		return _text;
	}

	@Override
	protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
		if (_text != null) {
			out.writeText(_text);
		}
	}
}
