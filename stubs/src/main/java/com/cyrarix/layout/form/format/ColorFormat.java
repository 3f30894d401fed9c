// Stand-in for the host framework: writes colours as CSS colour texts.
package com.cyrarix.layout.form.format;

import java.awt.Color;

public class ColorFormat {

	/**
	 * The given colour as CSS text "#rrggbb"; null gives the empty text.
	 */
	public static String formatColor(Color color) {
		if (color == null) {
			return "";
		}
		return String.format("#%02x%02x%02x", Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()),
			Integer.valueOf(color.getBlue()));
	}
}
