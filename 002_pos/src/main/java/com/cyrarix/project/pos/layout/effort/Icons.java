package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Theme icons used in this package.
 */
public class Icons extends IconsBase {

	/** Image to be displayed inside the button of deleting row. */
	public static ThemeImage DELETE_BUTTON;

	/** Image to be displayed inside the button of deleting row, deactivated. */
	public static ThemeImage DELETE_BUTTON_DISABLED;

	/** Image to be displayed inside the button of adding a row. */
	public static ThemeImage EXPAND_ALL;

	/** Image to be displayed inside the button of adding a row, deactivated. */
	public static ThemeImage EXPAND_ALL_DISABLED;

	static {
		// Initialize fields of this class.
		initConstants(Icons.class);
	}
}
