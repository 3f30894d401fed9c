// Stand-in for the host framework: draws percentage bars; gives their default colors.
package com.cyrarix.layout.percentage;

import java.awt.Color;
import java.awt.Paint;

public class PercentageTag {

	/** The default color of the filled part of a bar. */
	public static final Paint DEFAULT_FOREGROUND = new Color(0x4C, 0x8C, 0x2B);

	/** The default color of the empty part of a bar. */
	public static final Paint DEFAULT_BACKGROUND = new Color(0xE0, 0xE0, 0xE0);
}
