// Stand-in for the host framework: writes the translation of a value's name below a resource prefix.
package com.cyrarix.layout.table;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public class I18NRenderer implements Renderer<Object> {

	private final ResPrefix _prefix;

	/**
	 * Creates a renderer writing the text of the key "prefix + value".
	 */
	public I18NRenderer(ResPrefix prefix) {
		_prefix = prefix;
	}

	@Override
	public void write(DisplayContext context, TagWriter out, Object value) throws IOException {
		if (value == null) {
			return;
		}
		out.writeText(Resources.getInstance().getString(_prefix.key(String.valueOf(value))));
	}
}
