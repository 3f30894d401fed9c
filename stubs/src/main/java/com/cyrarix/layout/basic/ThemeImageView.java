// Stand-in for the host framework: a view writing a theme image as image tag.
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.View;

public class ThemeImageView implements View {

	private final ThemeImage _image;

	/**
	 * Creates a view of the given image.
	 */
	public ThemeImageView(ThemeImage image) {
		_image = image;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		if (_image != null) {
			_image.toIcon().write(context, out);
		}
	}
}
