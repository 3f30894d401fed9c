// Stand-in for the host framework: helpers for colors.
package com.cyrarix.mig.util;

import java.awt.Color;

public class ColorUtil {

	/**
	 * The given color with each of its red, green and blue parts lowered by the given amount (not
	 * below 0); the alpha part stays.
	 */
	public static Color getDarkerColor(Color color, int amount) {
		return new Color(Math.max(0, color.getRed() - amount), Math.max(0, color.getGreen() - amount),
			Math.max(0, color.getBlue() - amount), color.getAlpha());
	}
}
