/*
 * Separator control that draws the theme spacer image in place of the inherited non-breaking
 * spaces, so the superclass's space count plays no part.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.ThemeImage;

import java.io.IOException;

/**
 * Control rendering a separator image.
 */
public class SeparatorImageControl extends SeparatorSpaceControl {

	// the image to render
	private static final ThemeImage SEPARATOR_IMAGE = Icons.SPACER;

	@Override
	protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
		SEPARATOR_IMAGE.write(context, out);
	}
}
