// Stand-in for the host framework: the character widths of an AWT font.
package com.cyrarix.basic.charsize;

import java.awt.Font;

public class FontCharSizeMap implements CharSizeMap {

	private final Font _font;

	/**
	 * The sizes of the font with the given name, style (see {@link Font}) and point size.
	 */
	public FontCharSizeMap(String name, int style, int size) {
		this(new Font(name, style, size));
	}

	/**
	 * The sizes of the given font.
	 */
	public FontCharSizeMap(Font font) {
		_font = font;
	}

	@Override
	public String toString() {
		return _font.getName() + " " + _font.getSize();
	}
}
